/*
 * Checks the self-update service's flow from fetch to download to install. handle builds the
 * service with an intent and runs onHandleIntent synchronously, and lastBroadcast reads the newest
 * intent the application broadcast. The tests send intents through the declared receiver or
 * straight to the service, then check the broadcasts and started services that result. Where a
 * download completes, the expected version is first stored with UpdateStateManager, as the fetch
 * would do, and ProcessGraphs is reset before each test.
 */
package com.amazon.mas.client.selfupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.android.dagger.ProcessGraphs;
import com.amazon.mas.client.DeclaredReceivers;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.selfupdate.state.UpdateStateManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelfUpdateServiceTest {

    @Before
    public void newGraph() {
        ProcessGraphs.reset();
    }

    private static void handle(final Intent intent) {
        Robolectric.buildIntentService(SelfUpdateService.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * Throws if nothing has been broadcast yet, since the index would then be -1.
     */
    private static Intent lastBroadcast() {
        final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    /** The update's finished download comes back through the receiver, is ready, and applying it goes to the installer. */
    @Test
    public void aDownloadedUpdateIsReadyAndIsHandedToTheInstaller() throws IOException {
        final Application app = RuntimeEnvironment.getApplication();
        // A real temp file in the cache directory, so the downloaded path exists when the update
        // is applied.
        final File apk = File.createTempFile("update", ".apk", app.getCacheDir());
        new UpdateStateManager(app).setVersion("2.0"); // as the fetch that enqueued the download does
        // A download-complete broadcast without the self-update category or update extras counts
        // as another app's download, so the receiver must start no service.
        DeclaredReceivers.deliver(app, new Intent(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_COMPLETE), SelfUpdateBroadcastReceiver.class);
        assertNull(shadowOf(app).getNextStartedService()); // another app's download

        // An update intent for version 2.0, matching the stored version, marked with the
        // self-update category and pointing at the temp APK's path.
        final Intent downloaded = new UpdateDetails("2.0", "http://localhost:8080/update.apk").toIntent(null)
                .setAction(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_COMPLETE)
                .addCategory(SelfUpdateConstants.CATEGORY_SELF_UPDATE)
                .putExtra("MACS.downloadservice.location", apk.getAbsolutePath());
        DeclaredReceivers.deliver(app, downloaded, SelfUpdateBroadcastReceiver.class);
        final Intent handedOn = shadowOf(app).getNextStartedService();
        assertEquals(SelfUpdateService.class.getName(), handedOn.getComponent().getClassName());
        // Runs the service on the exact intent the receiver handed on; it must announce the update
        // as ready, carrying version 2.0.
        handle(handedOn);
        assertEquals(SelfUpdateConstants.ACTION_UPDATE_READY, lastBroadcast().getAction());
        assertEquals("2.0", new UpdateDetails(lastBroadcast()).getVersionName());

        // The apply intent has no extras, yet the installer intent carries the temp file's path,
        // so the service kept it from the completed download.
        handle(new Intent(SelfUpdateConstants.ACTION_APPLY_UPDATE));
        final Intent install = shadowOf(app).getNextStartedService();
        assertEquals(InstallService.class.getName(), install.getComponent().getClassName());
        assertEquals(apk.getAbsolutePath(), install.getStringExtra("com.amazon.mas.client.install.file_location"));
    }

    /** The store can't be reached, so a fetch finds no update and downloads nothing. */
    @Test
    public void aFetchThatTheStoreCannotAnswerFindsNoUpdate() {
        handle(new Intent(SelfUpdateConstants.ACTION_FETCH_UPDATE));
        assertEquals(SelfUpdateConstants.ACTION_NO_UPDATE, lastBroadcast().getAction());
        // No started service means no download was enqueued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** A failed download, or an apply whose download is gone, forgets the update and reports the error. */
    @Test
    public void aFailedDownloadOrAMissingFileEndsTheUpdateWithAnError() {
        // The download error string is passed on unchanged as the failure's error extra.
        handle(new Intent(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_FAILED)
                .putExtra("MACS.downloadservice.downloadError", "NETWORK"));
        assertEquals(SelfUpdateConstants.ACTION_UPDATE_FAILED, lastBroadcast().getAction());
        assertEquals("NETWORK", lastBroadcast().getStringExtra(SelfUpdateConstants.EXTRA_ERROR));

        new UpdateStateManager(RuntimeEnvironment.getApplication()).setVersion("2.0");
        // This intent names a path that does not exist and is handed to the service directly, not
        // through the receiver.
        final Intent downloaded = new UpdateDetails("2.0", "http://localhost:8080/update.apk").toIntent(null)
                .setAction(SelfUpdateConstants.ACTION_HANDLE_DOWNLOAD_COMPLETE)
                .putExtra("MACS.downloadservice.location", "/nowhere/update.apk");
        handle(downloaded);
        // The first apply finds the file missing and reports badDownloadPath; the second then
        // reports badState, showing the first apply forgot the update.
        handle(new Intent(SelfUpdateConstants.ACTION_APPLY_UPDATE));
        assertEquals("badDownloadPath", lastBroadcast().getStringExtra(SelfUpdateConstants.EXTRA_ERROR));
        handle(new Intent(SelfUpdateConstants.ACTION_APPLY_UPDATE));
        assertEquals("badState", lastBroadcast().getStringExtra(SelfUpdateConstants.EXTRA_ERROR));
    }
}
