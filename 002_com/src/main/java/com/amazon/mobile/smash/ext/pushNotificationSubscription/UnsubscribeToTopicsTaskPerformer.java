/*
 * Unsubscribes the device from push topics for one feature, mirroring the subscribe performer. It
 * reads args.featureId and the args.subscriptionId string array, sends an attempt metric, and
 * calls the service's unsubscribe. A result handler then sends the success or failure metric and
 * answers the callback.
 */
package com.amazon.mobile.smash.ext.pushNotificationSubscription;

import android.util.Log;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.mShop.push.subscription.api.v2.PushSubscriptionException;
import com.amazon.mShop.push.subscription.api.v2.PushSubscriptionService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnsubscribeToTopicsTaskPerformer {

    public void performSubscriptionTask(JSONObject args, final CallbackContext callbackContext, final String tag) {
        PushSubscriptionService pushNotificationSubscriptionService = ShopKitProvider.getService(PushSubscriptionService.class);
        try {
            PushNotificationSubscriptionUtils.sendPushNotificationMetrics(PushNotificationSubscriptionUtils.getEventName
                    (args, "MShop.PushNotifications.Android.%s.UnsubscribeToTopicsAttempt"));
            // A missing featureId or subscriptionId throws JSONException before unsubscribe is
            // called. It is caught below along with a synchronous PushSubscriptionException.
            pushNotificationSubscriptionService.unsubscribe(args.getString("featureId"), getPushNotificationTopic(args), getResultHandler(callbackContext, args, tag));
        } catch(PushSubscriptionException | JSONException e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }

    /**
     * Copies the subscriptionId JSON array into a list in order. For example, ["a"] becomes [a].
     * The key must hold an array, or JSONException is thrown.
     */
    private static List<String> getPushNotificationTopic(JSONObject args) throws JSONException{
        List<String> subscriptionIds = new ArrayList<>();
        JSONArray subscriptionIdJsonArray = args.getJSONArray("subscriptionId");
        for(int i = 0; i < subscriptionIdJsonArray.length(); i++) {
            subscriptionIds.add(subscriptionIdJsonArray.getString(i));
        }
        return subscriptionIds;
    }

    private static ResultHandler getResultHandler(final CallbackContext callbackContext, final JSONObject args, final String tag){
        return new ResultHandler() {
            @Override
            public void onSuccess(ClientOutput clientOutput) {
                // A missing groupId logs as an empty string, since optString returns "" for absent
                // keys.
                Log.d(tag, String.format("unsubscription succeed for groupId %s and subscriptionIds %s", args.optString("groupId"), args.optString("subscriptionId")));
                PushNotificationSubscriptionUtils.sendPushNotificationMetrics(PushNotificationSubscriptionUtils.getEventName
                        (args, "MShop.PushNotifications.Android.%s.UnsubscribeToTopicsAttempt") + ".Success");
                // Success carries no payload.
                callbackContext.success();
            }

            @Override
            public void onException(ClientException clientException) {
                // Only the stack frames are logged; the exception message goes to the callback.
                Log.e(tag, Arrays.toString(clientException.getStackTrace()));
                PushNotificationSubscriptionUtils.sendPushNotificationMetrics(PushNotificationSubscriptionUtils.getEventName
                        (args, "MShop.PushNotifications.Android.%s.UnsubscribeToTopicsAttempt") + ".Failed");
                callbackContext.error(clientException.getMessage());
            }
        };
    }

}
