/*
 * Notification badge shown beside the hamburger menu: it has its own view but no ref marker, Nexus
 * id or content description, and it ignores clicks.
 */
package com.amazon.mShop.chrome.actionbar;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.chrome.R;
import com.amazon.mShop.chrome.extensions.StandardChromeExtension;

/**
 * Notification badge item on a right spot of the hamburger menu.
 */
public class NotificationBadgeViewController extends ConfigurableActionBarItemViewController {
    @Override
    protected View findView(ViewGroup root) {
        return root.findViewById(R.id.action_bar_notification_hub_hamburger_badge);
    }

    @Override
    protected String getRefMarker() {
        // The null ref marker and Nexus id make logMetrics skip both of its logs.
        return null;
    }

    @Override
    protected String getNexusItemId() {
        return null;
    }

    /**
     * With this empty, a click on the badge starts no navigation; the base listener still calls
     * logMetrics, which logs nothing.
     */
    @Override
    protected void handleClick(AmazonActivity activity, View rootView) {
        // do nothing
    }

    @Override
    protected String getContentDescriptorResourceId() {
        // Null makes the base init leave the view's content description unchanged.
        return null;
    }

    @Override
    public String toString() {
        return StandardChromeExtension.NOTIFICATION_BADGE.toString();
    }
}
