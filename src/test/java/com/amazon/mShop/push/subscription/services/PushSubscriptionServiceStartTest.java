/*
 * Starts the application, then builds the push subscription service's nested
 * GetSubscriptionsHandler by reflection, with a subscriber that records what it receives, no task
 * callback and the get-subscriptions metrics. The handler's onSuccess gets a push front end
 * response parsed from JSON, and the main looper is idled. The first subscription's id must then
 * reach the subscriber inside the rio services response type.
 */
package com.amazon.mShop.push.subscription.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.CoralAndroidClient.ClientBase.ResultHandler;
import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.pushnotification.MShopNotificationSubScriber;
import com.amazon.mShop.control.pushnotification.NotificationSubscriber;
import com.amazon.rio.j2me.client.services.mShop.GetNotificationSubscriptionsResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The subscriptions that the push front end returns reach the subscriber of the get-subscriptions call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class PushSubscriptionServiceStartTest {

    @Test
    public void theReturnedSubscriptionsReachTheSubscriber() throws Exception {
        FirstScreen.start();
        final List<GetNotificationSubscriptionsResponse> received = new ArrayList<>();
        final NotificationSubscriber subscriber = new MShopNotificationSubScriber() {
            @Override
            public void onSubscriptionsReceived(GetNotificationSubscriptionsResponse result) {
                received.add(result);
            }
        };
        // The nested class is looked up by its binary name, with $ before the inner name, and its
        // constructor by the exact three parameter types, so renaming either breaks the lookup at
        // run time, not at compile time.
        final Constructor<?> handler = Class.forName(PushSubscriptionServiceImpl.class.getName() + "$GetSubscriptionsHandler")
                .getDeclaredConstructor(NotificationSubscriber.class, TaskCallback.class, PushSubscriptionServiceMetrics.class);
        // setAccessible lets the test call the constructor whatever its access level.
        handler.setAccessible(true);

        ((ResultHandler) handler.newInstance(subscriber, null, PushSubscriptionServiceMetrics.getGetSubscriptionMetrics()))
                .onSuccess(new Gson().fromJson("{\"subscriptions\":[{\"subscriptionId\":\"cafe-1\",\"subscribed\":true}]}",
                        com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse.class));
        // Idling runs any work the handler posted to the main thread, so the subscriber has been
        // called before received is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The id must arrive unchanged in the rio response type, although the JSON was parsed into
        // the front end's own response type.
        assertEquals("cafe-1", received.get(0).getSubscriptions().get(0).getSubscriptionId());
    }
}
