/*
 * Starts the program, sets up a FragmentActivity and shows a TAP tooltip for the ME tab through
 * the BottomSheetTooltipManagerImpl singleton. It checks that the manager's mTabBottomSheetTooltip
 * field is then set, and that it is cleared once the activity is paused, stopped and destroyed.
 */
package com.amazon.mShop.bottomsheetframework;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import androidx.fragment.app.FragmentActivity;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.bottomTabs.BottomTabStack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The shared tooltip manager lets go of the tooltip of an activity once that activity is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class BottomSheetTooltipManagerStartTest {

    @Test
    public void theTooltipOfADestroyedActivityIsNotKept() {
        FirstScreen.start();
        final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        final BottomSheetTooltipManagerImpl manager = BottomSheetTooltipManagerImpl.getInstance();
        manager.showBottomSheetTooltip(new BottomSheetTooltipProperties(
                BottomSheetFrameworkConstants.GestureType.TAP, BottomTabStack.ME, "me"));
        assertNotNull(manager.mTabBottomSheetTooltip);

        // The lifecycle is walked in order down to destroy, and the test makes no call on the
        // manager, so the clearing must come from the activity's end alone.
        controller.pause().stop().destroy();

        assertNull(manager.mTabBottomSheetTooltip);
    }
}
