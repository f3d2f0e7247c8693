package com.amazon.mShop.control.pushnotification;

import com.amazon.mShop.control.TaskCallback;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.NotificationTarget;

import java.io.IOException;

/**
 * Stand-in for the controller of the notification settings that the shopping service keeps for
 * each notification target. That service and its protocol are not part of this program, so each
 * call ends in its subscriber's error.
 */
public class NotificationSettingController {

    private final NotificationSubscriber mSubscriber;

    public NotificationSettingController(final NotificationSubscriber subscriber) {
        mSubscriber = subscriber;
    }

    /**
     * @param application the app that gets the notifications, as the service names it
     * @param platform the push platform that delivers them, by the service's number
     * @param registrationId the app's registration id on that platform
     */
    public static NotificationTarget constructNotificationTarget(final String application, final int platform,
            final String registrationId) {
        return new NotificationTarget(application, platform, registrationId);
    }

    /**
     * Asks for the subscriptions of the target; they would reach the subscriber's
     * onSubscriptionsReceived.
     */
    public void getNotificationSubscriptions(final NotificationTarget target, final TaskCallback taskCallback) {
        fail("getNotificationSubscriptions", taskCallback);
    }

    /**
     * Turns the target's notifications of the current marketplace on or off; the subscriber would
     * hear onMarketplaceToggled.
     */
    public void toggleMarketPlace(final NotificationTarget target, final boolean optIn, final TaskCallback taskCallback) {
        fail("toggleMarketPlace", taskCallback);
    }

    private void fail(final String method, final TaskCallback taskCallback) {
        if (taskCallback != null) {
            taskCallback.beginTask();
        }
        final ServiceCall call = () -> method;
        mSubscriber.onError(new IOException("The shopping service cannot be reached"), call);
        if (taskCallback != null) {
            taskCallback.endTask();
        }
    }
}
