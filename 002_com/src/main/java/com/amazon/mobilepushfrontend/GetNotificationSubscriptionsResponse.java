package com.amazon.mobilepushfrontend;

import com.amazon.CoralAndroidClient.ClientBase.ClientInput;
import com.amazon.CoralAndroidClient.ClientBase.ClientOutput;

import java.util.Collections;
import java.util.List;

/**
 * The push notification subscriptions of an application install, as the service returns them.
 */
public class GetNotificationSubscriptionsResponse implements ClientInput, ClientOutput {

    private List<PushNotificationSubscription> subscriptions;

    /** @return the subscriptions; empty when the response holds none */
    public List<PushNotificationSubscription> getSubscriptions() {
        return subscriptions != null ? subscriptions : Collections.<PushNotificationSubscription>emptyList();
    }
}
