/*
 * Exposes a React Native module for the CAF bottom sheet's push notification flow: whether
 * notifications are enabled, reading and changing the subscription state of the single topic
 * CAF_TOPIC under feature CAF_FEATURE_ID, and an alert that links to system notification settings.
 * Each promise-based method looks up its service through ShopKitProvider and resolves with a
 * default, false or null, when the service is missing instead of rejecting. Subscription calls are
 * asynchronous: their ResultHandler resolves or rejects the promise later, while a
 * PushSubscriptionException thrown by the call itself rejects it at once.
 */
package com.amazon.mShop.bottomsheetframework.ssnap;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;
import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.CoralAndroidClient.Exception.ClientException;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.bottomsheetframework.R;
import com.amazon.mShop.bottomsheetframework.utilities.BottomSheetFrameworkUtil;
import com.amazon.mShop.push.registration.api.PushRegistrationService;
import com.amazon.mShop.push.subscription.api.v2.PushSubscriptionException;
import com.amazon.mShop.push.subscription.api.v2.PushSubscriptionService;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse;
import com.amazon.mobilepushfrontend.PushNotificationSubscription;
import com.amazon.platform.service.ShopKitProvider;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.google.common.collect.ImmutableList;

/**
 * The annotation name and the string getName returns are separate literals and must stay equal for
 * JavaScript to find the module.
 */
@ReactModule(name = "AXFPushNotificationModule")
public class AXFPushNotificationModule extends ReactContextBaseJavaModule {
    /**
     * Feature id and topic id passed to every subscription call; the topic id is also the
     * subscription id that isSubscribedToImportantMessagesNotifications searches for in the
     * response.
     */
    public static final String CAF_FEATURE_ID = "consultafriend";
    public static final String CAF_TOPIC = "CS:customer-service-notice";

    public AXFPushNotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * Resolves the promise with whether notifications are enabled.
     */
    @ReactMethod
    public void requestPushAuthorization(final Promise promise) {
        // A missing registration service reads as notifications off, so JavaScript gets false
        // rather than an error.
        PushRegistrationService pushRegistrationService = ShopKitProvider.getServiceOrNull(PushRegistrationService.class);
        if (null == pushRegistrationService) {
            promise.resolve(false);
        } else {
            promise.resolve(pushRegistrationService.areNotificationsEnabled());
        }
    }

    /**
     * Resolves the promise with whether the CAF topic is subscribed.
     */
    @ReactMethod
    public void isSubscribedToImportantMessagesNotifications(final Promise promise) {
        // Retrieve the push subscription service.
        PushSubscriptionService pushSubscriptionService = ShopKitProvider.getServiceOrNull(PushSubscriptionService.class);
        if (null == pushSubscriptionService) {
            promise.resolve(false);
        } else {
            try {
                // The lookup is by feature id; the answer arrives through the handler, possibly
                // after this method has returned.
                pushSubscriptionService.getSubscriptions(CAF_FEATURE_ID, new ResultHandler() {
                    @Override
                    public void onSuccess(ClientOutput output) {
                        if (output != null) {
                            // The output is cast to GetNotificationSubscriptionsResponse; the loop
                            // resolves with the first subscription whose id equals CAF_TOPIC, and
                            // the return stops the fallback resolve below from running.
                            GetNotificationSubscriptionsResponse response = (GetNotificationSubscriptionsResponse) output;
                            for (PushNotificationSubscription sub: response.getSubscriptions()){
                                if (sub.getSubscriptionId().equals(CAF_TOPIC)) {
                                    promise.resolve(sub.isSubscribed());
                                    return;
                                }
                            }
                        }
                        // Reached for null output or when no subscription matches the topic, so
                        // absence is reported as not subscribed.
                        promise.resolve(false);
                    }

                    @Override
                    public void onException(ClientException e) {
                        // Service errors reject, so JavaScript can tell a failed lookup apart from
                        // an unsubscribed topic.
                        promise.reject(e);
                    }
                });
            } catch (PushSubscriptionException e) {
                // A synchronous failure from getSubscriptions is printed and rejects the promise
                // right away.
                e.printStackTrace();
                promise.reject(e);
            }
        }
    }

    /**
     * Subscribes to the CAF topic.
     */
    @ReactMethod
    public void subscribeToImportantMessagesTopic(final Promise promise) {
        // Retrieve the push subscription service.
        PushSubscriptionService pushSubscriptionService = ShopKitProvider.getServiceOrNull(PushSubscriptionService.class);
        if (null == pushSubscriptionService) {
            // A missing service resolves null, the same value success resolves with, so the caller
            // sees no difference between the two.
            promise.resolve(null);
        } else {
            try {
                // Subscribes with a one-topic immutable list; success carries no payload, so the
                // promise resolves null.
                pushSubscriptionService.subscribe(CAF_FEATURE_ID, ImmutableList.of(CAF_TOPIC), new ResultHandler() {
                    @Override
                    public void onSuccess(ClientOutput output) {
                        promise.resolve(null);
                    }

                    @Override
                    public void onException(ClientException e) {
                        promise.reject(e);
                    }
                });
            } catch (PushSubscriptionException e) {
                e.printStackTrace();
                promise.reject(e);
            }
        }
    }

    /**
     * Unsubscribes from the CAF topic.
     */
    @ReactMethod
    public void unsubscribeToImportantMessagesTopic(final Promise promise) {
        // Retrieve the push subscription service.
        PushSubscriptionService pushSubscriptionService = ShopKitProvider.getServiceOrNull(PushSubscriptionService.class);
        if (null == pushSubscriptionService) {
            promise.resolve(null);
        } else {
            try {
                // Mirror of subscribe: same feature id and one-topic list, and the same
                // resolve-null or reject handling.
                pushSubscriptionService.unsubscribe(CAF_FEATURE_ID, ImmutableList.of(CAF_TOPIC), new ResultHandler() {
                    @Override
                    public void onSuccess(ClientOutput output) {
                        promise.resolve(null);
                    }

                    @Override
                    public void onException(ClientException e) {
                        promise.reject(e);
                    }
                });
            } catch (PushSubscriptionException e) {
                e.printStackTrace();
                promise.reject(e);
            }
        }
    }


    /**
     * Shows a confirmation alert asking the user to navigate
     * to the system settings to re-enable notifications.
     */
    @ReactMethod
    public void showNotificationsDisabledAlert() {
        // Each missing piece (activity, resources, registration service) ends the method without
        // showing anything, and with no promise involved JavaScript gets no feedback.
        Activity activity = BottomSheetFrameworkUtil.getCurrentActivity();
        if (null == activity) {
            return;
        }
        Resources resources = activity.getResources();
        if (null == resources) {
            return;
        }

        PushRegistrationService pushRegistrationService = ShopKitProvider.getServiceOrNull(PushRegistrationService.class);
        if (null == pushRegistrationService) {
            return;
        }

        // The negative button and cancel do nothing further; only the positive button opens system
        // notification settings through the registration service captured above.
        AmazonAlertDialog.Builder builder = new AmazonAlertDialog.Builder(activity);
        builder.setMessage(resources.getString(R.string.notifications_disabled_push_alert_text))
                .setTitle(resources.getString(R.string.notifications_disabled_push_alert_title))
                .setNegativeButton(resources.getString(R.string.notifications_disabled_push_alert_cancel_button), (DialogInterface.OnClickListener) (d, i) -> {
                    // No action needed.
                })
                .setPositiveButton(resources.getString(R.string.notifications_disabled_push_alert_go_to_settings_button), (DialogInterface.OnClickListener) (d, i) -> {
                    pushRegistrationService.openSystemNotificationSettingsIntent();
                })
                .setOnCancelListener((DialogInterface dialog) -> {
                    // No action needed.
                });
        builder.create().show();
    }


    /**
     * Returns the name of this native module. This will be the name used to {@code require()} this module
     * from javascript.
     */
    @Override
    public String getName() {
        return "AXFPushNotificationModule";
    }
}
