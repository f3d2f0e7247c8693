package com.amazon.android.oma.hub.actionBar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The notification hub's badge beside the action bar's burger button. It shows while the hub has
 * updates that call for a badge, and is gone otherwise or while no hub service is registered.
 */
public class ActionBarNotificationHubBadgeView extends ImageView {

    public ActionBarNotificationHubBadgeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationHubService hub = ShopKitProvider.getServiceOrNull(NotificationHubService.class);
        setVisibility(hub != null && hub.isBadgingRequired() ? VISIBLE : GONE);
    }
}
