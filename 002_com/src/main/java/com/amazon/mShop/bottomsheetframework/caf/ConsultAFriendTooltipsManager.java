package com.amazon.mShop.bottomsheetframework.caf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.bottomsheetframework.BottomSheetFrameworkConstants;
import com.amazon.mShop.bottomsheetframework.BottomSheetTooltipManagerImpl;
import com.amazon.mShop.bottomsheetframework.BottomSheetTooltipProperties;
import com.amazon.mShop.bottomsheetframework.R;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;

/**
 * Class to manage the CAF hamburger tab tooltip.
 */
public class ConsultAFriendTooltipsManager {

    /**
     * Created lazily by getInstance.
     */
    private static ConsultAFriendTooltipsManager INSTANCE;
    /**
     * Root view of the hamburger tab from the last time it was selected. It stays null until that
     * tab has been selected once.
     */
    ViewGroup mHamburgerMenuTabView;

    /**
     * Called on bottom tab change to capture the hamburger tab view ref.
     *
     * @param rootView view of the selected tab
     * @param currentView the currently-selected tab view
     * @param newTab the BottomTabStack category that is now selected
     * @param index the index of the tab
     */
    public void onBottomTabChange(ViewGroup rootView,
                                  View currentView,
                                  BottomTabStack newTab,
                                  int index) {
        // Only hamburger selections update the stored view. Switching to another tab keeps the
        // earlier reference.
        if (BottomTabStack.HAMBURGER==newTab) {
            this.mHamburgerMenuTabView = rootView;
        }
    }

    /**
     * Shows the CAF push notification tooltip on the hamburger tab.
     */
    public void showCafPushNotificationTooltipIfNeeded() {
        Activity activity = BottomSheetFrameworkUtil.getCurrentActivity();

        if (null == activity) {
            return;
        }

        // exit if hamburger tab view is not set
        if (null == mHamburgerMenuTabView) {
            // Without a captured tab view the tooltip has nothing to anchor to, so nothing is
            // shown.
            return;
        }

        BottomSheetTooltipManagerImpl tooltipManager = BottomSheetTooltipManagerImpl.getInstance();

        BottomSheetTooltipProperties cafHamburgerPushNotificationTooltip =
                new BottomSheetTooltipProperties(
                        BottomSheetFrameworkConstants.GestureType.TAP,
                        BottomTabStack.HAMBURGER,
                        "axfconsultafriend");

        cafHamburgerPushNotificationTooltip.setBottomTabView(INSTANCE.mHamburgerMenuTabView);
        cafHamburgerPushNotificationTooltip.setImpressionInterval(168);
        cafHamburgerPushNotificationTooltip.setTooltipTranslation(
                activity.getResources().getString(R.string.caf_tooltip_text));

        // Auto dismiss tooltip after 5 seconds
        cafHamburgerPushNotificationTooltip.setDisplayDuration(5000);

        // Whether and when the tooltip actually appears is decided by the tooltip manager using
        // these properties.
        tooltipManager.showBottomSheetTooltip(cafHamburgerPushNotificationTooltip);

    }


    /**
     * Not synchronized. The first caller creates the instance.
     */
    public static ConsultAFriendTooltipsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConsultAFriendTooltipsManager();
        }
        return INSTANCE;
    }

}
