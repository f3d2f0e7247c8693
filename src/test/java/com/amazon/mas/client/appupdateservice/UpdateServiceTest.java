package com.amazon.mas.client.appupdateservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.amazon.android.dagger.ProcessGraphs;
import com.amazon.mas.client.DeclaredReceivers;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.pdiservice.PdiService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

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
public class UpdateServiceTest {

    private Application app;

    /** An installed game whose latest content is newer than the installed one. */
    @Before
    public void installedAppWithAnUpdate() {
        ProcessGraphs.reset();
        app = RuntimeEnvironment.getApplication();
        final ContentValues row = new ContentValues();
        row.put(LockerContract.Apps.ASIN.toString(), "B00GAME");
        row.put(LockerContract.Apps.PACKAGE_NAME.toString(), "com.example.game");
        row.put(LockerContract.Apps.APP_NAME.toString(), "Game");
        row.put(LockerContract.Apps.MODIFIED_DATE.toString(), 1L);
        row.put(LockerContract.Apps.IS_INSTALLED.toString(), 1);
        row.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), "content-1");
        row.put(LockerContract.Apps.LATEST_CONTENT_ID.toString(), "content-2");
        row.put(LockerContract.Apps.LATEST_VERSION.toString(), "2");
        app.getContentResolver().insert(LockerContract.Apps.getContentUri(app), row);
    }

    /** Delivers the broadcast to the declared receiver and handles what it hands to the service. */
    private Intent deliver(final Intent broadcast, final Class<? extends android.content.BroadcastReceiver> receiver) {
        DeclaredReceivers.deliver(app, broadcast, receiver);
        final Intent started = shadowOf(app).getNextStartedService();
        if (started != null && UpdateService.class.getName().equals(started.getComponent().getClassName())) {
            Robolectric.buildIntentService(UpdateService.class, started).create().get().onHandleIntent(started);
        }
        return started;
    }

    private String lastStuckReasons() {
        final List<Intent> sent = shadowOf(app).getBroadcastIntents();
        final Intent last = sent.get(sent.size() - 1);
        assertEquals("com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS", last.getAction());
        assertEquals("B00GAME", last.getStringExtra("appmgr.updateStuckReasonsAsin"));
        return last.getStringExtra("appmgr.updateStuckReasons");
    }

    /** After a locker sync the update is found, requested, and handed to PDI marked as the update service's. */
    @Test
    public void aFoundUpdateIsDownloadedThroughPdi() {
        deliver(new Intent("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_COMPLETE"),
                UpdateServiceBroadcastReceiver.class);
        assertEquals("{}", lastStuckReasons());
        final Intent request = shadowOf(app).getNextStartedService();
        assertEquals("com.amazon.mas.client.appupdateservice.UPDATE_APP", request.getAction());
        Robolectric.buildIntentService(UpdateService.class, request).create().get().onHandleIntent(request);

        final Intent download = shadowOf(app).getNextStartedService();
        assertEquals(PdiService.class.getName(), download.getComponent().getClassName());
        assertEquals("com.amazon.mas.client.pdiservice.PdiService.downloadAsin", download.getAction());
        assertEquals("B00GAME", download.getStringExtra(PurchaseRequest.EXTRA_ASIN));
        assertEquals("2", download.getStringExtra(PurchaseRequest.EXTRA_VERSION));
        assertTrue(download.hasExtra(UpdateService.class.getName()));
    }

    /** A failed update is stuck, and no longer requested, until its package changes; other apps' failures are ignored. */
    @Test
    public void aFailedUpdateIsStuckUntilItsPackageChanges() {
        final Intent failed = new Intent("com.amazon.mas.client.download.DOWNLOAD_FAILED")
                .putExtra(PurchaseRequest.EXTRA_ASIN, "B00GAME");
        assertNull(deliver(failed, UpdateServiceBroadcastReceiver.class));
        deliver(failed.putExtra(UpdateService.class.getName(), true), UpdateServiceBroadcastReceiver.class);
        assertEquals("{2}", lastStuckReasons());

        deliver(new Intent("com.amazon.mas.client.appupdateservice.REFRESH"), UpdateServiceBroadcastReceiver.class);
        assertEquals("{2}", lastStuckReasons());
        assertNull(shadowOf(app).getNextStartedService());

        deliver(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:com.example.game")), PackageStateReceiver.class);
        deliver(new Intent("com.amazon.mas.client.appupdateservice.REFRESH"), UpdateServiceBroadcastReceiver.class);
        assertEquals("{}", lastStuckReasons());
        assertEquals("com.amazon.mas.client.appupdateservice.UPDATE_APP", shadowOf(app).getNextStartedService().getAction());
    }
}
