/*
 * Drives the install service and its handler under Robolectric and checks the broadcasts and queue
 * rows they leave. One test enqueues an install through onStartCommand and polls the recorded
 * broadcasts for the outcome. The other seeds a queue row with a chosen id and checks that
 * handling a message does not post another message for that id.
 */
package com.amazon.mas.client.install.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;

import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.queue.InstallQueueProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallServiceTest {

    /**
     * Scans every broadcast the application has sent so far, in send order, and returns the first
     * with a matching action, or null if none matches. The failure test polls it until a result
     * appears.
     */
    private static Intent sent(final Application application, final String action) {
        for (final Intent intent : shadowOf(application).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    /** A package that no user of the device has can't be installed: the request fails with -9001. */
    @Test
    public void anInstallOfAPackageThatIsNowhereOnTheDeviceIsQueuedThenFails() throws Exception {
        final Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        final InstallService service = Robolectric.buildService(InstallService.class).create().get();

        // The package name names no package on the device, and the outcome is reported later by
        // broadcast, not by this call.
        service.onStartCommand(new Intent("com.amazon.mas.client.install.ENQUEUE")
                .putExtra("com.amazon.mas.client.install.install_type", "INSTALL_PACKAGE")
                .putExtra("com.amazon.mas.client.install.package_name", "com.example.absent"), 0, 1);
        // Polls at most 100 times at 50 ms, about five seconds, until a failure broadcast appears.
        // If none arrives, the loop ends and the assertions below fail instead of the test
        // hanging.
        for (int i = 0; i < 100 && sent(application, "com.amazon.mas.client.install.INSTALL_FAILED") == null; i++) {
            Thread.sleep(50);
        }

        final Intent enqueued = sent(application, "com.amazon.mas.client.install.ENQUEUED");
        assertNotNull(enqueued);
        // The id carried by the ENQUEUED broadcast ties the failure to this request, and the
        // failure must carry the same id.
        final long requestId = enqueued.getLongExtra("com.amazon.mas.client.install.request_id", -1);
        final Intent failed = sent(application, "com.amazon.mas.client.install.INSTALL_FAILED");
        assertNotNull(failed);
        assertEquals(requestId, failed.getLongExtra("com.amazon.mas.client.install.request_id", 0));
        assertEquals(-9001, failed.getIntExtra("MACS.install.result.resultCode", 0));
        // the queue keeps the failed request as failed, so it is not taken again
        assertNull(InstallQueueProvider.dequeueNext(application));
        service.onDestroy();
    }

    /** Processing all pending installs leaves out a request whose install is already queued, whatever its id. */
    @Test
    public void processingAllDoesNotQueueARequestAgainThatIsAlreadyQueued() {
        final Application application = RuntimeEnvironment.getApplication();
        final InstallService service = Robolectric.buildService(InstallService.class).create().get();
        // fromIntent builds the request from the same extras that the ENQUEUE action carries.
        final long enqueued = InstallQueueProvider.enqueue(application, InstallRequest.fromIntent(new Intent()
                .putExtra("com.amazon.mas.client.install.install_type", "INSTALL_PACKAGE")
                .putExtra("com.amazon.mas.client.install.package_name", "com.example.absent")));
        final ContentValues values = new ContentValues();
        // The row's _id is rewritten to 1000 so the message posted below can name that id.
        values.put("_id", 1000L);
        application.getContentResolver().update(InstallQueueProvider.getInstallContentUri(application), values,
                "_id = ?", new String[] {String.valueOf(enqueued)});
        final InstallHandler handler = new InstallHandler(Looper.getMainLooper(), service, null, null);
        // The Long is boxed once and kept, because removeMessages matches a message's obj by
        // identity.
        final Long queued = 1000L;
        // Posts a what-3 message carrying the queued id, so an install for that id is already
        // waiting on the handler.
        handler.sendMessage(handler.obtainMessage(3, 0, 1, queued));

        // handleMessage is called directly, so what 4 runs synchronously on the test thread
        // instead of waiting for the main looper.
        handler.handleMessage(handler.obtainMessage(4, 0, 1, null));
        // This removes only the message posted above, the one holding the same Long instance. If
        // handling what 4 had posted another what-3 message with its own Long, that message would
        // survive and hasMessages would be true.
        handler.removeMessages(3, queued);
        assertFalse(handler.hasMessages(3));
        service.onDestroy();
    }
}
