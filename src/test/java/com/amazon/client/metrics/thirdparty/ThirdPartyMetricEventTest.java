/*
 * Checks how an event from NullMetricsFactory saves a third-party data point: as one line holding
 * its name, type, value and the number given. A data point with a null value is refused with a
 * MetricsException, and the event keeps only its earlier point.
 */
package com.amazon.client.metrics.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ThirdPartyMetricEventTest {

    @Test
    public void aThirdPartyDataPointIsSavedByTheLibrarysEventWithItsTypeAndABadOneIsRefused() throws Exception {
        final MetricEvent event = new NullMetricsFactory().createMetricEvent("Program", "Source");
        event.addDataPoint(new DataPoint("ref-override", "nav_logo", 1, DataPointType.CK));
        final Map<String, String> saved = new HashMap<>();
        event.saveToMap(saved);
        assertEquals("ref-override ; CK ; nav_logo ; 1", saved.get("Datapoints"));

        try {
            event.addDataPoint(new DataPoint("ref-override", null, 1, DataPointType.CK));
            fail("a data point without a value was taken");
        } catch (MetricsException expected) {
            assertEquals(1, event.getAsDataPoints().size());
        }
    }
}
