package com.amazon.mobile.smash.ext.pushNotificationSubscription;

import com.amazon.mobile.mash.api.MASHCordovaPlugin;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * Lets pages subscribe a feature to push topics and unsubscribe it: "subscribeToTopics" and
 * "unsubscribeToTopics" run the task performer of that name with the call's arguments
 * (featureId, subscriptionId), which answers the page.
 */
public class PushNotificationSubscriptionPlugin extends MASHCordovaPlugin {
    private static final String TAG = PushNotificationSubscriptionPlugin.class.getSimpleName();

    @Override
    public boolean execute(String action, JSONObject args, CallbackContext callbackContext) {
        switch (action) {
            case "subscribeToTopics":
                new SubscribeToTopicsTaskPerformer().performSubscriptionTask(args, callbackContext, TAG);
                return true;
            case "unsubscribeToTopics":
                new UnsubscribeToTopicsTaskPerformer().performSubscriptionTask(args, callbackContext, TAG);
                return true;
            default:
                return false;
        }
    }
}
