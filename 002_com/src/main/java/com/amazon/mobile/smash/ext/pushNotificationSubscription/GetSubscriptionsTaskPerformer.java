/*
 * Fetches the current push notification subscriptions and returns their ids to JavaScript. It
 * sends an attempt metric, then calls the push subscription service with the current activity. An
 * anonymous subscriber later reports success or failure, sends the matching metric and answers the
 * callback.
 */
package com.amazon.mobile.smash.ext.pushNotificationSubscription;

import android.util.Log;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.pushnotification.MShopNotificationSubScriber;
import com.amazon.mShop.push.subscription.api.PushSubscriptionException;
import com.amazon.mShop.push.subscription.api.PushSubscriptionService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.GetNotificationSubscriptionsResponse;
import com.amazon.rio.j2me.client.services.mShop.PushNotificationSubscription;

import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetSubscriptionsTaskPerformer implements PushSubscriptionTaskPerformer {

    @Override
    public void performSubscriptionTask(final JSONObject args, final CallbackContext callbackContext, final TaskCallback taskCallback, final String tag) {

        // The service is looked up on each call, not cached.
        PushSubscriptionService pushNotificationSubscriptionService = ShopKitProvider.getService(PushSubscriptionService.class);
        try {
            // The metric name comes from args and this template. The outcome metrics below reuse
            // the same name with ".Success" or ".Failed" appended.
            PushNotificationSubscriptionUtils.sendPushNotificationMetrics(PushNotificationSubscriptionUtils.getEventName(args, "MShop.PushNotifications.Android.%s.GetSubscriptionsAttempt"));
            pushNotificationSubscriptionService.getSubscriptions(ShopKitProvider.getService(ContextService.class).getCurrentActivity(), getNotificationSubscriber(callbackContext, args, tag), taskCallback);
        } catch(PushSubscriptionException pushSubscriptionException) {
            pushSubscriptionException.printStackTrace();
            callbackContext.error(pushSubscriptionException.getMessage());
        }
    }

    /**
     * The returned subscriber captures the callback, args and tag, so the outcome can be reported
     * after this method has returned.
     */
    private static MShopNotificationSubScriber getNotificationSubscriber(final CallbackContext callbackContext, final JSONObject args, final String tag){
        return new MShopNotificationSubScriber() {
            @Override
            public void onSubscriptionsReceived(GetNotificationSubscriptionsResponse getNotificationSubscriptionsResponse) {
                Log.d(tag, "subscriptions received");
                PushNotificationSubscriptionUtils.sendPushNotificationMetrics(PushNotificationSubscriptionUtils.getEventName(args, "MShop.PushNotifications.Android.%s.GetSubscriptionsAttempt")
                        + ".Success");
                List<PushNotificationSubscription> subscriptions = getNotificationSubscriptionsResponse.getSubscriptions();
                JSONArray jsonArray = new JSONArray();
                // Only subscription ids are kept. For example, two subscriptions with ids x and y
                // produce ["x","y"].
                for (PushNotificationSubscription subscription: subscriptions){
                    jsonArray.put(subscription.getSubscriptionId());
                }
                callbackContext.success(jsonArray);
            }

            @Override
            public void onError(Exception exception, ServiceCall serviceCall) {
                // Logs the stack frames rather than the message; the message goes to the callback
                // below.
                Log.e(tag, Arrays.toString(exception.getStackTrace()));
                PushNotificationSubscriptionUtils.sendPushNotificationMetrics(PushNotificationSubscriptionUtils.getEventName(args, "MShop.PushNotifications.Android.%s.GetSubscriptionsAttempt")
                        + ".Failed");
                callbackContext.error(exception.getMessage());
            }
        };
    }
}
