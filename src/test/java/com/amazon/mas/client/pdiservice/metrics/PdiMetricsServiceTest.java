/*
 * Checks that the PDI metrics service, once set up by Robolectric, handles a download-complete
 * intent and holds a logger of the availability-SDK type. setupService creates the service before
 * onHandleIntent is called directly on the test thread.
 */
package com.amazon.mas.client.pdiservice.metrics;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdiMetricsServiceTest {

    /** The service gets its logger from the process's graph and records a download's completion. */
    @Test
    public void aDownloadCompletionIsLoggedThroughTheAvailabilityLogger() {
        final PdiMetricsService service = Robolectric.setupService(PdiMetricsService.class);

        // No output of the handling is asserted; it only has to complete without throwing before
        // the logger's type is checked.
        service.onHandleIntent(new Intent("com.amazon.mas.client.download.DOWNLOAD_COMPLETE")
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B00TEST"));

        assertTrue(service.masLogger instanceof MASLoggerAvailabilitySdk);
    }
}
