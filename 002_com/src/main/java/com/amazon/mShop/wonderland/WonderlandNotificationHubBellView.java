package com.amazon.mShop.wonderland;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The notification hub's bell in the Wonderland drawer's header. It is activated while the hub
 * has updates the user has not seen, so its drawable can show a badge, and a click opens the hub.
 * It shows only while a notification hub service is registered.
 */
public class WonderlandNotificationHubBellView extends ImageView {

    public WonderlandNotificationHubBellView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        ChromeShopkitModule.getSubcomponent().inject(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationHubService hub = ShopKitProvider.getServiceOrNull(NotificationHubService.class);
                if (hub != null && context instanceof Activity) {
                    hub.launchNotificationHubActivity((Activity) context);
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationHubService hub = ShopKitProvider.getServiceOrNull(NotificationHubService.class);
        setVisibility(hub != null ? VISIBLE : GONE);
        setActivated(hub != null && hub.isBadgingRequired());
    }
}
