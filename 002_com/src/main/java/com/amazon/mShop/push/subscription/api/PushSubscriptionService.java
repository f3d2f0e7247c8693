package com.amazon.mShop.push.subscription.api;

import android.content.Context;

import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.pushnotification.NotificationSubscriber;
import com.amazon.mobilepushfrontend.PushNotificationSubscription;

import java.util.List;

/**
 * Subscribes the app install to push notification topics. Results arrive through the given
 * {@link NotificationSubscriber}.
 */
public interface PushSubscriptionService {

    /**
     * Subscribe the default topics of the given marketplace.
     */
    void autoSubscribeTopics(Context context, String marketplaceId, NotificationSubscriber subscriber);

    void getSubscriptions(Context context, NotificationSubscriber subscriber, TaskCallback taskCallback)
            throws PushSubscriptionException;

    void setSubscriptions(Context context, List<PushNotificationSubscription> pushNotificationSubscriptions,
            NotificationSubscriber subscriber, TaskCallback taskCallback) throws PushSubscriptionException;
}
