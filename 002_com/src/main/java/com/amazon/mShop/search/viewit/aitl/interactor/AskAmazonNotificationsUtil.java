/*
 * Keeps one static flag saying whether the current account has the "CAFE" notification group
 * turned on, and fills it in asynchronously. initSubscriptionCheck asks a new notification service
 * for the account's subscriptions; its callback scans the returned list and copies the subscribed
 * state of the first matching group into the flag, which isCustomerSubscribed reads. Until that
 * callback has run and found a match, the flag stays false.
 */
package com.amazon.mShop.search.viewit.aitl.interactor;

import android.content.Context;
import android.util.Log;

import com.amazon.mShop.control.pushnotification.NotificationSubscriber;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.pushnotification.NotificationException;
import com.amazon.mShop.pushnotification.service.NotificationService;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.GetNotificationSubscriptionsResponse;
import com.amazon.rio.j2me.client.services.mShop.PushNotificationSubscription;

import java.util.List;

/**
 * Utility class for querying for notification subscription status.
 *
 */
public class AskAmazonNotificationsUtil {
    private static final String TAG = AskAmazonNotificationsUtil.class.getSimpleName();

    /**
     * Assigned only inside the subscriptions callback and never cleared, so a later check that
     * finds no "CAFE" entry keeps whatever value an earlier check stored.
     */
    private static boolean sIsCustomerSubscribed = false;

    /**
     * Check the device's subscription status for "CAFE" notifications (which are called "Personalized Notifications" in the mShop settings).
     *
     * @return true if the user has enabled "Personalized Notifications"
     */
    public static boolean isCustomerSubscribed() {
        // Returns false if initSubscriptionCheck was never called, its callback has not arrived
        // yet, or no matching group was found.
        return sIsCustomerSubscribed;
    }

    /**
     * Get the subscriptions for the user's account and look for a subscription to the "CAFE" group.
     */
    public static void initSubscriptionCheck(final Context context) {
        final NotificationService notificationService =
                NotificationService.Factory.createNotificationService();
        try {
            notificationService.getSubscriptions(context, new NotificationSubscriber() {
                @Override
                public void onSubscriptionUpdated() { }

                @Override
                public void onSubscriptionsReceived(GetNotificationSubscriptionsResponse response) {
                    try {
                        final List<PushNotificationSubscription> subscriptions = response.getSubscriptions();
                        for (final PushNotificationSubscription subscription: subscriptions) {
                            // The match ignores case, so "cafe" also counts; the break means only
                            // the first matching entry is used if several share the group ID.
                            if ("CAFE".equalsIgnoreCase(subscription.getGroupId())) {
                                sIsCustomerSubscribed = subscription.getSubscribed();
                                break;
                            }
                        }
                        Log.i(TAG, "Customer subscribed to Personalized Notifications? " + isCustomerSubscribed());
                    } catch (Exception exception) {
                        // Any exception here, such as a null subscription list failing in the
                        // loop, is logged and leaves the flag unchanged.
                        Log.e(TAG, "Error in getSubscriptions", exception);
                    }
                }

                @Override
                public void onMarketplaceToggled(String marketplace, boolean toggled) { }

                @Override
                public void onError(Exception exception, ServiceCall serviceCall) { }

                public void onRequiresUserLogin(UserSubscriber.Callback callback) { }
            }, null);
        } catch (NotificationException exception) {
            // Thrown when the service cannot take the request yet; the flag keeps its previous
            // value and no callback follows.
            Log.e(TAG, "getSubscriptions is not ready", exception);
        }
    }

    private AskAmazonNotificationsUtil() { }
}
