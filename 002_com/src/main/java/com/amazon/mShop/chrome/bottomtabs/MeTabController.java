/*
 * Me tab controller that also implements UIController, so each navigation state change refreshes a
 * notification badge inside the tab button. The badge is visible only when a
 * NotificationHubService is available and reports that badging is required; in every other case it
 * is set to GONE. The constructor also assigns an inherited animation controller field.
 */
package com.amazon.mShop.chrome.bottomtabs;

import android.view.View;

import androidx.annotation.Keep;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.bottomTabs.BottomTabStack;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.layout.UIController;
import com.amazon.platform.navigation.api.state.NavigationStateChangeEvent;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Me Tab Controller Class
 */
@Keep
public class MeTabController extends BaseTabController implements UIController {

    static final int ME_TAB_ORDER = 20;

    public MeTabController() {
        super();
        mStackName = BottomTabStack.ME.name();
        // mMeTabAnimationController is inherited from BaseTabController; only this tab assigns it
        // here.
        mMeTabAnimationController = new MeTabAnimationController();
    }

    @Override
    protected int getLayoutId() {
        return (mShowLabel) ? R.layout.bottom_tab_me_with_label : R.layout.bottom_tab_me;
    }

    public void updateNotificationBadge() {
        // Before the button view exists there is nothing to update, so the call returns without
        // effect.
        if (mTabButtonView == null) {
            return;
        }
        final View notificationBadgeView = mTabButtonView.findViewById(R.id.notification_badge);
        if (notificationBadgeView != null) {
            NotificationHubService notificationHubService =
                    ShopKitProvider.getServiceOrNull(NotificationHubService.class);
            final boolean isUnViewedUpdateExists = (notificationHubService != null &&
                    notificationHubService.isBadgingRequired());
            // GONE rather than INVISIBLE, so a hidden badge takes no layout space.
            notificationBadgeView.setVisibility(isUnViewedUpdateExists ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void updateUI(NavigationStateChangeEvent event) {
        // The event's contents are ignored; any navigation change recomputes the badge.
        updateNotificationBadge();
    }

    @Override
    String getAccessibilityTextId() {
        return "com.amazon.mShop.chrome:string/accessibility_bottomNav_me";
    }

    /*
     * Tab Orders for the variants
     */
    @Override
    public int getOrder() {
        return ME_TAB_ORDER;
    }

}
