/*
 * Checks how the subscriptions unmarshaller reads success and error bodies. A list of
 * subscriptions is parsed in order, and an empty object gives an empty list. An error's "__type"
 * selects a known exception class carrying the body's message, and unknown types fall back to a
 * generic exception.
 */
package com.amazon.mobilepushfrontend.external.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.CoralAndroidClient.Exception.CoralUnknownException;
import com.amazon.mobilepushfrontend.GetNotificationSubscriptionsResponse;
import com.amazon.mobilepushfrontend.InvalidRequest;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetNotificationSubscriptionsUnmarshallerTest {

    /**
     * One unmarshaller, built with a plain Gson, serves every call in the test.
     */
    private final GetNotificationSubscriptionsUnmarshaller mUnmarshaller = new GetNotificationSubscriptionsUnmarshaller(new Gson());

    @Test
    public void subscriptionsAndServiceErrorsAreRead() throws Exception {
        // The second subscription has no "title", so a missing field must not stop it from being
        // parsed.
        final GetNotificationSubscriptionsResponse response = (GetNotificationSubscriptionsResponse) mUnmarshaller.UnmarshalOutput(
                "{\"subscriptions\":[{\"subscriptionId\":\"deals\",\"title\":\"Deals\",\"subscribed\":true},"
                        + "{\"subscriptionId\":\"shipments\",\"subscribed\":false}]}");
        assertEquals(2, response.getSubscriptions().size());
        assertEquals("shipments", response.getSubscriptions().get(1).getSubscriptionId());
        // "{}" yields an empty list rather than null, so callers can iterate the result directly.
        assertTrue(((GetNotificationSubscriptionsResponse) mUnmarshaller.UnmarshalOutput("{}")).getSubscriptions().isEmpty());

        // The name after '#' picks the exception class, and the "message" field becomes the
        // exception's message.
        final Exception invalid = mUnmarshaller.UnmarshalException("{\"__type\":\"push#InvalidRequest\",\"message\":\"no id\"}");
        assertTrue(invalid instanceof InvalidRequest);
        assertEquals("no id", invalid.getMessage());
        // An unrecognized type name such as "Throttled" gives a CoralUnknownException instead of
        // an error while unmarshalling.
        assertTrue(mUnmarshaller.UnmarshalException("{\"__type\":\"push#Throttled\"}") instanceof CoralUnknownException);
    }
}
