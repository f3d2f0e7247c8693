package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Collections;
import java.util.List;

/**
 * The push notification subscriptions of an application install, as the service returns them.
 */
public class GetNotificationSubscriptionsResponse implements ClientInput, ClientOutput {

    private HyperText helpLink;

    private HyperText message;

    private List<PushNotificationSubscriptionGroup> subscriptionGroups;

    private List<PushNotificationSubscription> subscriptions;

    /** @return the link to the settings' help, or null */
    public HyperText getHelpLink() {
        return helpLink;
    }

    /** @return the message shown above the settings, or null */
    public HyperText getMessage() {
        return message;
    }

    /** @return the groups the subscriptions are listed under, or null */
    public List<PushNotificationSubscriptionGroup> getSubscriptionGroups() {
        return subscriptionGroups;
    }

    /** @return the subscriptions; empty when the response holds none */
    public List<PushNotificationSubscription> getSubscriptions() {
        return subscriptions != null ? subscriptions : Collections.<PushNotificationSubscription>emptyList();
    }
}
