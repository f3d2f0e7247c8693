/*
 * Runs two locker services end to end under Robolectric and inspects what they write and
 * broadcast. Each test starts a service through the start helper, which then drains every looper
 * except the main one so the service's background work is finished before the assertions. The
 * helper returns the broadcasts recorded on the application. A reset process graph before each
 * test keeps injected objects from carrying over.
 */
package com.amazon.mas.client.locker.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.amazon.android.dagger.ProcessGraphs;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.locker.service.appmgr.AppManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockerServicesTest {

    @Before
    public void newGraph() {
        ProcessGraphs.reset();
    }

    /** Starts the service with the intent and waits until its worker thread has handled it. */
    private static List<Intent> start(final Class<? extends Service> service, final Intent intent) {
        final Application app = RuntimeEnvironment.getApplication();
        // create and then startCommand hand the intent to the service, whose handling lands on a
        // looper other than the main one.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        // Idling each non-main looper runs the messages queued on it, which is where the service's
        // handling takes place.
        for (final Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        // The list holds every broadcast the application sent in this test, so a count of one
        // means the service sent exactly one.
        return shadowOf(app).getBroadcastIntents();
    }

    @Test
    public void openingAnAppRecordsWhenItsEntitlementWasLastUsed() {
        final Application app = RuntimeEnvironment.getApplication();
        final ContentValues entitlement = new ContentValues();
        entitlement.put(LockerContract.Entitlements.ECID.toString(), "customer");
        entitlement.put(LockerContract.Entitlements.ASIN.toString(), "B00GAME");
        // An entitlement for this customer and asin is seeded so the app open has a row to update.
        app.getContentResolver().insert(LockerContract.Entitlements.getContentUri(app), entitlement);

        // The timestamp travels as a string extra, and the service stores it as the long in
        // LAST_ACCESS_DATE that the cursor check compares exactly.
        final List<Intent> broadcasts = start(AppManagerService.class,
                new Intent("com.amazon.mas.client.locker.service.appmgr.APP_OPEN")
                        .putExtra("appmgr.openAsin", "B00GAME")
                        .putExtra("appmgr.openCustomerID", "customer")
                        .putExtra("appmgr.openTimestampMillis", "1700000000000"));

        try (Cursor cursor = app.getContentResolver().query(LockerContract.Entitlements.getContentUri(app),
                null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(1700000000000L, cursor.getLong(
                    cursor.getColumnIndexOrThrow(LockerContract.Entitlements.LAST_ACCESS_DATE.toString())));
        }
        assertEquals(1, broadcasts.size());
        assertEquals("com.amazon.mas.client.locker.ENTITLEMENT_APP_OPEN_UPDATE", broadcasts.get(0).getAction());
        // The update broadcast is addressed to this application's own package only.
        assertEquals(app.getPackageName(), broadcasts.get(0).getPackage());
    }

    @Test
    public void metadataTheLockerLacksIsAskedOfTheDeviceServiceAndItsFailureReported() {
        // Asks for the metadata of content id CID1, which the locker does not hold. The lookup
        // through the device service fails, and the service broadcasts the failure.
        final List<Intent> broadcasts = start(AppMetadataService.class,
                new Intent("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA")
                        .putStringArrayListExtra("appmetadata.contendIds", new ArrayList<>(Arrays.asList("CID1"))));

        assertEquals(1, broadcasts.size());
        assertEquals("com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_FAILED", broadcasts.get(0).getAction());
        // The failure broadcast names the class of the exception that was thrown, not its message.
        assertEquals("com.amazon.mas.client.deviceservice.MasDsException",
                broadcasts.get(0).getStringExtra("appmetadata.exceptionClass"));
    }
}
