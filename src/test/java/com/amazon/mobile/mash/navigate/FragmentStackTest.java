/*
 * Checks FragmentStack, a view that keeps a back stack of fragments. The tests cover pushing,
 * going back, a stop and start of the activity, and rebuilding pages past the instant back limit
 * when jumping to a bookmark. Each test builds the stack in a started FragmentActivity with the
 * support fragment manager and transitions turned off. Page is a minimal FragmentStateHandler that
 * keeps its name in its arguments, so a rebuilt page differs by identity but matches by name.
 */
package com.amazon.mobile.mash.navigate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.amazon.mobile.mash.MASHWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentStackTest {

    /** A page with no web history of its own. */
    public static class Page extends Fragment implements FragmentStateHandler {
        /**
         * Bookmark names set on this page, read by canGotoBookmark and copyBookmarks.
         */
        private final List<String> mBookmarks = new ArrayList<>();

        /**
         * The name goes in the arguments bundle, which the rebuilt page in the second test still
         * carries although it is a new instance.
         */
        static Page named(String name) {
            Page page = new Page();
            Bundle args = new Bundle();
            args.putString("name", name);
            page.setArguments(args);
            return page;
        }

        String name() {
            return getArguments().getString("name");
        }

        @Override public boolean canDestroy() { return true; }
        @Override public void setNeedShowTransparentView(Boolean needShowTransparentView) { }
        @Override public void setBookmark(String bookmarkName) { mBookmarks.add(bookmarkName); }
        @Override public int getIntraPageCount() { return 1; }
        @Override public boolean canGoBack(int i) { return i == 0; }
        @Override public boolean canGotoBookmark(String bookmarkName) { return mBookmarks.contains(bookmarkName); }
        @Override public void goBack(int i) { }
        @Override public void gotoBookmark(String bookmarkName) { }
        @Override public void clearHistory() { }
        @Override public boolean isInstantBackEnabled() { return true; }
        @Override public List<String> copyBookmarks() { return new ArrayList<>(mBookmarks); }
        @Override public String getCurrentUrl() { return null; }
        @Override public boolean isMemoryCacheable() { return false; }
        @Override public MASHWebView getWebView() { return null; }
    }

    private ActivityController<FragmentActivity> mController;
    private FragmentActivity mActivity;
    /**
     * The stack under test, rebuilt for each test in a new activity.
     */
    private FragmentStack mStack;

    @Before
    public void setUp() {
        mController = Robolectric.buildActivity(FragmentActivity.class).setup();
        mActivity = mController.get();
        mStack = new FragmentStack(mActivity);
        // The stack becomes the content view so its fragments have a container in the activity,
        // and the fragment manager is set here before any push.
        mActivity.setContentView(mStack);
        mStack.setFragmentManager(mActivity.getSupportFragmentManager());
        mStack.setTransitionAnimationEnabled(false);
        // A limit of 3 keeps both pages of the first test live. The second test lowers it to 1.
        mStack.setInstantBackLimit(3);
        // Runs pending main-looper work so each test starts from a settled stack.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void stopAndStartDetachAndShowThePageAndBackShowsThePreviousPage() throws Exception {
        Page home = Page.named("home");
        mStack.pushFragment(home);
        // A stack with a single page cannot go back.
        assertFalse(mStack.canGoBack());
        Page detail = Page.named("detail");
        mStack.pushFragment(detail);

        // Stopping the activity detaches the shown page; starting it shows the page again.
        mController.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(detail.isDetached());
        mController.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isDetached());

        assertEquals(2, mStack.size());
        // goBack returns true and removes the detail page, leaving home shown and attached.
        assertTrue(mStack.goBack());

        assertSame(home, mStack.peekFragment());
        assertTrue(home.isAdded() && !home.isDetached());
        assertEquals(1, mStack.size());
        // Going back from the only page throws NavigationFailedException and does not return
        // false.
        try {
            mStack.goBack();
            fail("went back from the first page");
        } catch (NavigationFailedException expected) {
        }
    }

    @Test
    public void pagesBeyondTheInstantBackLimitAreRebuiltAndBookmarksLeadBackToTheirPage() throws Exception {
        // With limit 1, home is no longer added once two pages sit above it.
        mStack.setInstantBackLimit(1);
        Page home = Page.named("home");
        mStack.pushFragment(home);
        // The bookmark is set while home is on top, so it belongs to home.
        mStack.setBookmark("start");
        mStack.pushFragment(Page.named("search"));
        mStack.pushFragment(Page.named("detail"));
        assertFalse(home.isAdded());

        // Going to the bookmark pops the pages above home and builds home again, because the first
        // instance had been removed.
        mStack.goToBookmark("start");

        Page rebuilt = (Page) mStack.peekFragment();
        assertEquals("home", rebuilt.name());
        // Same name but a different instance shows the page was rebuilt, and it is now the only
        // entry.
        assertNotSame(home, rebuilt);
        assertEquals(1, mStack.size());
        // An unknown bookmark name gives false.
        assertFalse(mStack.canGoToBookmark("missing"));
    }
}
