/*
 * Checks that the metrics collector holds ref markers and count metrics until a batch is full and
 * then logs them as two messages. One message lists the markers, and the other sums the counts by
 * type and name.
 */
package com.amazon.mShop.net;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.amazon.mShop.platform.AndroidPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetricsCollectorTest {

    @Test
    public void aFullBatchIsSentAggregatedByType() {
        AndroidPlatform.setUp(RuntimeEnvironment.getApplication());
        // Events that an earlier start in this JVM queued (its system metrics task) are sent first.
        ShadowLog.clear();
        // Logs filler counts until the collector writes something, which sends whatever an earlier
        // start queued and leaves the batch empty.
        while (ShadowLog.getLogsForTag("MetricsCollector").isEmpty()) {
            CountMetricObserver.logCountMetrics(CountMetricObserver.MetricType.SYSTEM_METRICS, "queued", 1);
        }
        ShadowLog.clear();
        // The empty marker is not counted: it is missing from the expected list, and if it filled
        // a slot the batch would close before the last count.
        RefMarkerObserver.logRefMarker("");
        // Each pass adds one marker and one count; the expected output has ten markers and counts
        // of 2 summing to 20, so there are ten passes filling one batch.
        for (int i = 0; i < MetricsCollector.BATCH_SIZE / 2; i++) {
            RefMarkerObserver.logRefMarker(i == 0 ? "HM_SR_TXT" : "cm_:sw_em_cl_" + i);
            CountMetricObserver.logCountMetrics(CountMetricObserver.MetricType.SYSTEM_METRICS, "AndroidCPUArch.x86", 2);
        }

        final List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MetricsCollector")) {
            sent.add(item.msg);
        }
        assertEquals(2, sent.size());
        // HM_SR_TXT is sent as msh_:mshop_and_hm_sr_txt, while markers that already carry a prefix
        // pass unchanged.
        assertEquals("refmarkers=[msh_:mshop_and_hm_sr_txt, cm_:sw_em_cl_1, cm_:sw_em_cl_2, cm_:sw_em_cl_3, cm_:sw_em_cl_4, "
                + "cm_:sw_em_cl_5, cm_:sw_em_cl_6, cm_:sw_em_cl_7, cm_:sw_em_cl_8, cm_:sw_em_cl_9]", sent.get(0));
        // Ten counts of 2 under the same type and name collapse into one total of 20.
        assertEquals("counts={SYSTEM_METRICS.AndroidCPUArch.x86=20}", sent.get(1));
    }
}
