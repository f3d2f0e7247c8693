/*
 * Checks how the availability logger behaves before any account is ready. An identity provider
 * that reports not ready is passed in, and one metric and one fulfillment event are logged. The
 * test then reads the logger's queue file, `availability_measurements.jsonl`, in the app's files
 * directory. It expects exactly one JSON line: the fulfillment event, tagged as a PDI measurement
 * with a device type. The file is written off the test thread, so the test polls for it before
 * reading.
 */
package com.amazon.mas.client.metrics.availabilitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.metrics.FulfillmentEvent;
import com.amazon.mas.client.metrics.MASLogger;
import com.amazon.mas.client.metrics.SimpleMetric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MASLoggerAvailabilitySdkTest {

    /** No account is signed in yet. */
    private static final MASLoggerAvailabilitySdk.IdentityProvider NOT_READY = new MASLoggerAvailabilitySdk.IdentityProvider() {
        public String getDeviceId() { return null; }
        public String getDeviceDescriptorId() { return null; }
        public String getCustomerId() { return null; }
        public String getPreferredMarketplace() { return null; }
        public String getCountryOfResidence() { return null; }
        // Every identity value is null and readiness is false, which is the state the logger sees
        // when no account is signed in.
        public boolean isIdentityProviderReady() { return false; }
    };

    /**
     * Without a ready account a metric is dropped, while a fulfillment event is still sent, as a
     * PDI measurement carrying the device type from the graph's device inspector.
     */
    @Test
    public void metricsWaitForAnAccountButFulfillmentEventsAreSentAnnotated() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Builds the object graph first, because the device type that ends up in the event's
        // metadata comes from that graph.
        DaggerAndroid.createObjectGraph(app);
        final MASLoggerAvailabilitySdk logger = new MASLoggerAvailabilitySdk(app, NOT_READY, 0);

        // The plain metric is logged first. It must not appear in the queue file, because no
        // account is ready.
        logger.logMetric(new SimpleMetric("clicks", "MASClientMetric"));
        logger.logFulfillmentEvent(new FulfillmentEvent("B00TEST", "1")
                .withFulfillmentEventState(MASLogger.FulfillmentEventState.AppDownloadSuccess));

        final File queue = new File(app.getFilesDir(), "availability_measurements.jsonl");
        // Waits up to 100 × 50 ms, about five seconds, for the file to appear, since the event is
        // written in the background.
        for (int i = 0; i < 100 && !queue.exists(); i++) {
            Thread.sleep(50);
        }
        final List<String> lines = Files.readAllLines(queue.toPath(), StandardCharsets.UTF_8);
        // Exactly one line shows that the fulfillment event was written and the metric was not.
        assertEquals(1, lines.size());
        final JSONObject metadata = new JSONObject(lines.get(0)).getJSONObject("metadata");
        assertEquals("PDI", metadata.getString("metricType"));
        // The event is serialized into the payload string, so finding its ASIN there identifies
        // the line as the fulfillment event.
        assertTrue(metadata.getString("dsPayload").contains("B00TEST"));
        assertTrue(metadata.has("deviceType"));
    }
}
