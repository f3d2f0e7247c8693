/*
 * Robolectric tests of BottomTabNavBar. The first test builds the bar by hand, with an indicator
 * view and a LinearLayout container carrying the ids R.id.bottom_tabs_indicator and
 * R.id.bottom_tabs_container. It then checks that there is one tab per BottomTabValue at that
 * value's index, that only the chosen tab is selected and that tabs get the click listener. The
 * second test attaches the bar to an activity and sends appOverlays.Hide and then
 * appOverlays.Show, expecting GONE and then VISIBLE.
 */
package com.amazon.mShop.bottomTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.amazon.mShop.chrome.R;
import com.amazon.mobile.mash.api.MASHEventPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Uses a plain Application, so the program's own application class is not created for these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BottomTabNavBarTest {

    @Test
    public void inflatesOneTabPerValueAndSelectsOnlyTheChosenOne() {
        final Context context = RuntimeEnvironment.getApplication();
        final BottomTabNavBar bar = new BottomTabNavBar(context);
        final View indicator = new View(context);
        indicator.setId(R.id.bottom_tabs_indicator);
        final LinearLayout container = new LinearLayout(context);
        container.setId(R.id.bottom_tabs_container);
        bar.addView(indicator);
        bar.addView(container);
        // A no-op listener; the test only checks that one was attached to a tab.
        final View.OnClickListener listener = v -> { };

        // setupBottomNav is called twice so that the child count check can show the second call
        // adds no tabs: with N values the container must hold N children, not 2N.
        bar.setupBottomNav(listener);
        bar.setupBottomNav(listener);

        assertEquals(BottomTabValue.values().length, container.getChildCount());
        bar.selectTab(BottomTabValue.CART);
        assertSame(BottomTabValue.CART, bar.getSelectedTab());
        for (BottomTabValue value : BottomTabValue.values()) {
            // The child at a value's getIndex() must be that value's tab, so the container order
            // follows the enum's indexes.
            final BottomTab tab = (BottomTab) container.getChildAt(value.getIndex());
            assertSame(value, tab.getTabValue());
            // Exactly one tab, CART, reports selected, and every other tab must report false.
            assertEquals(value == BottomTabValue.CART, tab.isSelected());
        }
        assertTrue(container.getChildAt(BottomTabValue.HOME.getIndex()).hasOnClickListeners());
    }

    @Test
    public void aPagesAppOverlaysEventsHideAndShowTheAttachedBar() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BottomTabNavBar bar = new BottomTabNavBar(activity);
        activity.setContentView(bar);

        MASHEventPlugin.sendMASHEventBroadcast("appOverlays.Hide", null, activity);
        // Idling runs what the broadcast queued on the main looper before the visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, bar.getVisibility());
        MASHEventPlugin.sendMASHEventBroadcast("appOverlays.Show", null, activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
    }
}
