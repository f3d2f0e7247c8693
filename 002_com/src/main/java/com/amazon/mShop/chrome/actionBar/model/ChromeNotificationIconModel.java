/*
 * Models the action bar notification icon. The constructor injects the optional notification hub
 * service and then picks a badged or plain icon. Clicking the icon opens the hub when the service
 * is present, re-checks the badge, and hides the bottom tab bar's notification badge.
 * updateResources repeats the badge check whenever the base model refreshes, so the icon follows
 * the hub's current badging state.
 */
package com.amazon.mShop.chrome.actionbar.model;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.actionbar.WidgetAttributes;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionManagerActivity;
import com.amazon.mShop.rendering.BottomTabsBar;
import com.amazon.shopkit.runtime.OptionalService;

import javax.inject.Inject;

/** Model class for the ActionBar Notification Icon Widget. */
public class ChromeNotificationIconModel extends ChromeWidgetModel {
    @Inject
    OptionalService<NotificationHubService> notificationHub;

    public ChromeNotificationIconModel(
            final AmazonActivity activity,
            final ViewGroup actionBarView,
            final WidgetAttributes widgetAttributes) {
        super(activity, actionBarView, widgetAttributes);

        // This must run before setNotificationBadgeVisibility below, because that method reads
        // notificationHub; calling it first would dereference a null field.
        ChromeShopkitModule.getSubcomponent().inject(this);

        setNotificationBadgeVisibility();

        onClickListener =
                view -> {
                    if (notificationHub.isPresent()) {
                        notificationHub.get().launchNotificationHubActivity(activity);
                        // Re-evaluates isBadgingRequired right after the launch, so the icon shows
                        // whatever badge state the hub now reports.
                        setNotificationBadgeVisibility();
                    }
                    // This runs even when the hub service is absent, so a click always clears the
                    // bottom tab badge if that bar exists.
                    BottomTabsBar bottomTabController = getBottomTabController(activity);
                    if (bottomTabController != null) {
                        bottomTabController.setNotificationBadgeVisibility(View.GONE);
                    }
        };
    }

    /**
     * Refresh this ViewModel's resources. Calls the base model class and then updates the
     * notification badge.
     */
    @Override
    protected void updateResources() {
        super.updateResources();
        setNotificationBadgeVisibility();
    }

    private BottomTabsBar getBottomTabController(final AmazonActivity activity) {
        // Returns null when the activity is not a ChromeExtensionManagerActivity or its extension
        // manager is null; the caller skips the badge update in both cases.
        if (ChromeExtensionManagerActivity.class.isAssignableFrom(activity.getClass())) {
            ChromeExtensionManager chromeExtensionManager =
                    ((ChromeExtensionManagerActivity) activity).getChromeExtensionManager();
            if (chromeExtensionManager != null) {
                return chromeExtensionManager.getExtension(BottomTabsBar.class);
            }
        }
        return null;
    }

    private void setNotificationBadgeVisibility() {
        // Outside the CXI experience the drawable is left as the base model set it.
        if (isCXIExperience()) {
            if (notificationHub.isPresent() && notificationHub.get().isBadgingRequired())
                setImageDrawable(amazonActivity.getResources().getDrawable(R.drawable.ic_notify_badged));
            else
                setImageDrawable(amazonActivity.getResources().getDrawable(R.drawable.ic_notify));
        }
    }
}
