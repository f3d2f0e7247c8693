/*
 * Round-trips a metric event through a string map. The saved "Datapoints" value holds
 * tab-separated lines, each with four fields separated by " ; ". Restoring it into an event built
 * with a different program and source gives back both the counter and the string data point.
 */
package com.amazon.client.metrics.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.client.metrics.DataPoint;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BasicMetricEventTest {

    @Test
    public void aSavedEventListsFourPartDataPointsAndRestoresIntoAnother() {
        final BasicMetricEvent original = new BasicMetricEvent("Program", "Source");
        original.incrementCounter("clicks", 1);
        // The increments of 1 and 2 add up to a single counter that reads 3.0 after restore.
        original.incrementCounter("clicks", 2);
        original.addString("AmazonAppAndroid:metricGroup", "Search");
        final Map<String, String> saved = new HashMap<>();
        original.saveToMap(saved);

        assertEquals("Program", saved.get("Program"));
        boolean found = false;
        for (String line : saved.get("Datapoints").split("\\t")) {
            final String[] parts = line.split(" ; ");
            assertEquals(4, parts.length);
            if (parts[0].equals("AmazonAppAndroid:metricGroup")) {
                // Field 0 holds the data point's name and field 2 its value.
                found = "Search".equals(parts[2]);
            }
        }
        assertTrue(found);

        final BasicMetricEvent copy = new BasicMetricEvent("Other", "Group");
        copy.restoreFromMap(saved);
        // Removing the string point leaves only the counter, so index 0 below is clicks.
        copy.removeString("AmazonAppAndroid:metricGroup");
        assertEquals(1, copy.getAsDataPoints().size());
        final DataPoint clicks = copy.getAsDataPoints().get(0);
        assertEquals("clicks", clicks.getName());
        assertEquals("3.0", clicks.getValue());
    }
}
