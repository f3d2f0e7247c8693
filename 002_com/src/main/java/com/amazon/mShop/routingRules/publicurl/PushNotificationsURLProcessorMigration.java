/*
 * Matches app links whose path starts with "account/notifications" and opens them with a
 * PushNotificationsURLProcessor.
 */
package com.amazon.mShop.routingRules.publicurl;

import android.net.Uri;

import com.amazon.mShop.publicurl.PublicURLProcessor;
import com.amazon.mShop.publicurl.PushNotificationsURLProcessor;
import com.amazon.platform.navigation.api.routing.RoutingRequest;

/**
 * Opens the notification settings for app links whose path starts with "account/notifications".
 */
public class PushNotificationsURLProcessorMigration extends AbstractProcessorMigration {

    @Override
    public boolean match(final RoutingRequest routingRequest) {
        // Only the first two segments are compared, so "account/notifications/x" also matches.
        // "account" on its own is left to YourAccountURLProcessorMigration.
        return isAppLink(routingRequest) && "account".equals(getPathSegment(routingRequest.getUri(), 0))
                && "notifications".equals(getPathSegment(routingRequest.getUri(), 1));
    }

    @Override
    public PublicURLProcessor getProcessor(final Uri uri) {
        return new PushNotificationsURLProcessor(uri);
    }
}
