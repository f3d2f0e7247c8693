/*
 * Checks with Robolectric that the PDI service, given an install-enqueued intent carrying a
 * download id, starts the download service with a remove-download action for that same id. The
 * object graph is built first, as the process would at start. The service's intent is handled
 * synchronously, and the started intent is read back from the shadow application's queue of
 * started services.
 */
package com.amazon.mas.client.pdiservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.mas.client.download.service.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PdiServiceTest {

    /** Once the installer has queued a downloaded app, its download is dropped from the download queue. */
    @Test
    public void anEnqueuedInstallRemovesItsDownload() {
        final Application application = RuntimeEnvironment.getApplication();
        // the graph that the app store's content provider makes when the process starts
        DaggerAndroid.createObjectGraph(application);
        // create() runs the service's onCreate, and onHandleIntent is then called directly, so the
        // intent is handled on the test thread before the checks run.
        final PdiService service = Robolectric.buildIntentService(PdiService.class).create().get();

        service.onHandleIntent(new Intent("com.amazon.mas.client.install.ENQUEUED")
                .putExtra("MACS.downloadservice.downloadId", 7L));

        final Intent removal = shadowOf(application).getNextStartedService();
        assertEquals(DownloadService.class.getName(), removal.getComponent().getClassName());
        assertEquals("com.amazon.mas.client.download.REMOVE_DOWNLOAD", removal.getAction());
        // The id 7 must come through unchanged; -1 is only the fallback that getLongExtra returns
        // when the extra is missing, so a missing id fails the check.
        assertEquals(7L, removal.getLongExtra("MACS.downloadservice.downloadId", -1));
    }
}
