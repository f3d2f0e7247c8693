package com.amazon.mas.client.metrics.clickstream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.mas.client.metrics.initialization.MetricConfig;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickStreamSessionManagerTest {

    /** A session id lasts while it is used within the metrics' lifespan, and is renewed after. */
    @Test
    public void aSessionIdIsKeptWhileUsedAndRenewedOnceItsLifespanHasPassed() throws InterruptedException {
        final ClickStreamSessionManager manager = new ClickStreamSessionManager(new MetricConfig());
        final String first = manager.getSessionId();
        assertTrue(first, first.matches("\\d{3}-\\d{7}-\\d{7}"));

        ShadowSystemClock.advanceBy(Duration.ofMinutes(29));
        assertEquals(first, manager.getSessionId());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(29));
        assertEquals(first, manager.getSessionId());

        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        // A new id is seeded by the wall clock, which Robolectric's clock does not move.
        Thread.sleep(2);
        assertNotEquals(first, manager.getSessionId());
    }
}
