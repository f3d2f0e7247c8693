/*
 * Matches app links whose first segment is "notifications" when the request context is an Activity
 * and a NotificationHubService is registered. It then opens the hub through an anonymous processor
 * built in getProcessor. Each check in match guards a call in doProcess.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.amazon.android.oma.hub.api.NotificationHubService;
import com.amazon.mShop.publicurl.PublicURLProcessException;
import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Opens the notification hub for app links whose path starts with "notifications", from a screen,
 * when the program has the hub.
 */
public class PushNotificationHubProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // The Activity check supports the cast in doProcess, because the base class handle passes
        // the same request context to process. The service check lets doProcess use getService.
        return isAppLink(routingRequest) && "notifications".equals(getPathSegment(routingRequest.getUri(), 0))
                && routingRequest.getContext() instanceof Activity
                && ShopKitProvider.getServiceOrNull(NotificationHubService.class) != null;
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new PublicURLProcessor(uri) {
            @Override
            protected void doProcess(final Context context) throws PublicURLProcessException {
                // getService is used because match has already found the service registered.
                ShopKitProvider.getService(NotificationHubService.class).launchNotificationHubActivity((Activity) context);
            }

            @Override
            public String getMetricIdentity() {
                // The identity string this processor gives for its metrics.
                return "NotificationHub";
            }
        };
    }
}
