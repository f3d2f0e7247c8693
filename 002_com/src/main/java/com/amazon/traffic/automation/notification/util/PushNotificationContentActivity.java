package com.amazon.traffic.automation.notification.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.splashscreen.StartupActivity;
import com.amazon.mShop.util.NonDisplayed;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Invisible screen that a tapped push notification opens: it logs the push's ref marker and hands
 * the push's link ("ctaUrl") to the program's routing, which opens its page; a link that no route
 * takes opens the app from its start. Then it finishes.
 */
public class PushNotificationContentActivity extends AmazonActivity implements NonDisplayed {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String refMarker = intent.getStringExtra("refMarker");
        if (refMarker != null) {
            RefMarkerObserver.logRefMarker(refMarker);
        }
        String ctaUrl = intent.getStringExtra("ctaUrl");
        boolean routed = ctaUrl != null && ShopKitProvider.getService(NavigationService.class).route(
                RoutingRequest.builder(this, RoutingRequest.RuleType.DEEPLINK)
                        .withUri(Uri.parse(ctaUrl))
                        .withNavigationStartTime(System.currentTimeMillis())
                        .build());
        if (!routed) {
            startActivity(new Intent(this, StartupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        finish();
    }
}
