/*
 * Runs one FragmentGenerator through a full lifecycle against a real fragment manager. Activate
 * puts its fragment in a container, and detach keeps that fragment in the manager. A second
 * activate returns the same instance and attaches it again, and remove takes it out so its tag no
 * longer resolves. Each step builds a fresh ModalSwitchTransaction on the same container and
 * commits it synchronously before the assertions, so every check sees the finished state.
 */
package com.amazon.mShop.rendering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentGeneratorTest {

    public static class PageFragment extends MShopBaseFragment {
    }

    private FragmentActivity activity;
    private int containerId;
    /**
     * newInstance creates a new fragment on every call, so any reuse has to come from the
     * generator itself.
     */
    private final FragmentGenerator generator = new FragmentGenerator() {
        @Override
        public Fragment newInstance() {
            return new PageFragment();
        }
    };

    @Before
    public void showContainer() {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout container = new FrameLayout(activity);
        // A generated id makes the container unique, so page.getId() proves the fragment went into
        // this container.
        containerId = View.generateViewId();
        container.setId(containerId);
        activity.setContentView(container);
    }

    private SwitchTransaction transaction() {
        return new ModalSwitchTransaction(activity.getSupportFragmentManager(), containerId);
    }

    @Test
    public void aDetachedFragmentIsAttachedAgainAndARemovedOneIsGone() {
        SwitchTransaction push = transaction();
        Fragment page = generator.activate(activity, push, null);
        push.commitNowAllowingStateLoss();
        // isAdded is checked only after the synchronous commit has run.
        assertTrue(page.isAdded());
        assertEquals(containerId, page.getId());

        SwitchTransaction hide = transaction();
        generator.detach(hide);
        hide.commitNowAllowingStateLoss();
        assertTrue(page.isDetached());

        SwitchTransaction back = transaction();
        // assertSame proves the generator kept its fragment. A fresh newInstance would give a
        // different object.
        assertSame(page, generator.activate(activity, back, null));
        back.commitNowAllowingStateLoss();
        assertFalse(page.isDetached());

        SwitchTransaction pop = transaction();
        generator.remove(pop, false);
        pop.commitNowAllowingStateLoss();
        // After detach the fragment stays in the manager; after remove, the tag lookup finds
        // nothing.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(generator.getFragmentTag()));
    }
}
