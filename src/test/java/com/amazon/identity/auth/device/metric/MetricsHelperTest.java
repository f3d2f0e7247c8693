/*
 * MetricsHelper keeps process-wide static state, so this test depends on its first assert running
 * before any init call in the process. After init, a counter event and a timed event go to the
 * third-party client. A flush then writes them to the log, where exactly two lines are expected.
 */
package com.amazon.identity.auth.device.metric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amazon.identity.auth.device.metric.minerva.MinervaPlatformMetricsTimer;
import com.amazon.identity.auth.device.metric.minerva.client.ThirdPartyPlatformMinervaClient;
import com.amazon.identity.auth.device.metric.minerva.types.LWAThirdPartyPlatformMinervaMetricEvent;
import com.amazon.identity.auth.device.metric.minerva.types.PlatformLoggingMetricEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The sign-in library's Minerva metrics: events are only logged until the helper has a context; then, on a
 * device without FireOS Minerva, they go to the third-party client with their names and duration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetricsHelperTest {

    @Test
    public void recordsThroughTheThirdPartyClientOnceInitialized() {
        // Before init the helper's builder yields the plain logging event type.
        assertTrue(MetricsHelper.getMinervaMetricEventBuilder().eventName("early").build()
                instanceof PlatformLoggingMetricEvent);

        MetricsHelper.init(RuntimeEnvironment.getApplication());
        // After init with the test application, the builder yields the third-party event type.
        assertTrue(MetricsHelper.getMinervaMetricEventBuilder().build() instanceof LWAThirdPartyPlatformMinervaMetricEvent);

        MetricsHelper.incrementCounterAndRecordWithSubEventAndIdentifier("SignIn", "Success", "shop");
        final MinervaPlatformMetricsTimer unstarted =
                new MinervaPlatformMetricsTimer(MetricsHelper.getMinervaMetricEventBuilder(), "Unstarted");
        // Stopping a timer that was never started returns -1 and records nothing, as the count of
        // two log lines below confirms.
        assertEquals(-1d, unstarted.stop(), 0d);
        final MinervaPlatformMetricsTimer timer =
                new MinervaPlatformMetricsTimer(MetricsHelper.getMinervaMetricEventBuilder(), "Token");
        timer.start();
        final double durationMs = timer.stop();
        // The client is flushed before the log is read, so both events have been written by then.
        ThirdPartyPlatformMinervaClient.getInstance().flush();

        final List<String> logged = ShadowLog.getLogsForTag("Minerva").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        assertEquals(2, logged.size());
        // The first argument is the logged line itself, so a failure prints it; the fixed
        // path-like text is matched exactly as given.
        assertTrue(logged.get(0), logged.get(0).contains("xqh0lumc/5sjd/2/07330400")
                && logged.get(0).contains("event_name=SignIn") && logged.get(0).contains("subevent_name=Success")
                && logged.get(0).contains("client_identifier=shop") && logged.get(0).contains("occurrence=1"));
        // The duration must appear as the exact double text that stop() returned.
        assertTrue(logged.get(1), logged.get(1).contains("event_name=Token")
                && logged.get(1).contains("duration_ms=" + durationMs));
    }
}
