/*
 * Checks how the legacy fulfillment logger records a purchase failure whose error code is unknown.
 * A MASLogger stub collects each fulfillment event in a list, in call order, and drops metrics.
 * The test logs the same response twice, once plain and once with a stack trace extra. It then
 * reads each event's attributes JSON to compare asin, event state, error type and description.
 */
package com.amazon.mas.client.pdiservice.metrics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.metrics.FulfillmentEvent;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.Metric;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LegacyFulfillmentEventLoggerTest {

    /**
     * A purchase failure with a code the error table lacks is recorded as the general purchase
     * failure; the raw code is its description unless a crash stack trace came with it.
     */
    @Test
    public void anUnknownPurchaseErrorIsRecordedAsTheGeneralFailureWithTheCrashTraceAsDescription() throws Exception {
        final List<FulfillmentEvent> events = new ArrayList<FulfillmentEvent>();
        // logMetric ignores metrics, so only fulfillment events are collected, and events.get(0)
        // and get(1) match the two logging calls below in order.
        final MASLogger masLogger = new MASLogger() {
            @Override
            public void logMetric(final Metric metric) {
            }

            @Override
            public void logFulfillmentEvent(final FulfillmentEvent event) {
                events.add(event);
            }
        };
        final Intent response = new Intent(PurchaseResponse.ACTION_RESPONSE)
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B00TEST")
                .putExtra(PurchaseResponse.EXTRA_PURCHASE_ERRORS, "NO_SUCH_CODE");
        // The response intent is given both to the constructor and to the first logging call; the
        // second call gets a copy.
        final LegacyFulfillmentEventLogger logger =
                new LegacyFulfillmentEventLogger(masLogger, RuntimeEnvironment.getApplication(), response);

        logger.logAppPurchaseFailureEvent(response);
        // new Intent(response) copies the original's action and extras, so this second event
        // differs only by the added stack trace extra.
        logger.logAppPurchaseFailureEvent(new Intent(response)
                .putExtra(PurchaseResponse.EXTRA_EXCEPTION_STACK_TRACE, "trace"));

        final JSONObject plain = events.get(0).toAttributesJSON();
        assertEquals("B00TEST", plain.getString("asin"));
        assertEquals("AppPurchaseFailure", plain.getString("fulfillmentEventState"));
        assertEquals("PURCHASE_GENERAL_FAILURE", plain.getString("errorType"));
        assertEquals("NO_SUCH_CODE", plain.getString("errorDescription"));
        // With a stack trace present, "trace" replaces "NO_SUCH_CODE" as the error description.
        assertEquals("trace", events.get(1).toAttributesJSON().getString("errorDescription"));
    }
}
