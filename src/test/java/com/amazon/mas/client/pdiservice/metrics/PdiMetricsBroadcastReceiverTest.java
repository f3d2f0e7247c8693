/*
 * Checks that the declared PDI metrics receiver, given a download-complete broadcast, starts the
 * PDI metrics service with the same action and the app's ASIN extra. DeclaredReceivers.deliver
 * sends the broadcast to the named receiver class, and the started service intent is read from the
 * shadow application.
 */
package com.amazon.mas.client.pdiservice.metrics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.mas.client.DeclaredReceivers;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdiMetricsBroadcastReceiverTest {

    /** A download's completion reaches the metrics service, with the app it was for. */
    @Test
    public void theDeclaredReceiverHandsADownloadCompletionToTheMetricsService() {
        final Application app = RuntimeEnvironment.getApplication();
        final Intent completed = new Intent("com.amazon.mas.client.download.DOWNLOAD_COMPLETE")
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B00TEST");

        DeclaredReceivers.deliver(app, completed, PdiMetricsBroadcastReceiver.class);

        // getNextStartedService takes the earliest queued service start, here the one the delivery
        // caused.
        final Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PdiMetricsService.class.getName(), started.getComponent().getClassName());
        // The broadcast's action is passed on unchanged rather than replaced by a service-specific
        // one.
        assertEquals(completed.getAction(), started.getAction());
        assertEquals("B00TEST", started.getStringExtra(PurchaseRequest.EXTRA_ASIN));
    }
}
