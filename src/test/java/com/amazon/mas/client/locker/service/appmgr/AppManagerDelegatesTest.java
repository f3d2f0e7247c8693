/*
 * Exercises the app manager's delegates under Robolectric, through the service's intents and one
 * delegate called directly. Tests seed the locker, the download queue and the package manager,
 * then deliver an intent through the declared receiver or the start helper. The outcome is read
 * from locker rows or from the last broadcast. The start helper drains the non-main loopers so the
 * service's worker has finished first.
 */
package com.amazon.mas.client.locker.service.appmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Looper;
import android.util.Base64;

import com.amazon.android.dagger.ProcessGraphs;
import com.amazon.mas.client.DeclaredReceivers;
import com.amazon.mas.client.SignedInGraph;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.locker.LockerBroadcastReceiver;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppManagerDelegatesTest {

    /**
     * Removed after each test; it holds the apk file that the local-details test builds.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void newGraph() {
        // A reset process graph keeps the sign-in and other injected state from one test out of
        // the next.
        ProcessGraphs.reset();
    }

    /** Starts the App Manager service with the intent and waits until its worker thread has handled it. */
    private static List<Intent> start(final Intent intent) {
        final Application app = RuntimeEnvironment.getApplication();
        // Each call builds and starts a new service instance with its intent, so several calls in
        // one test each handle their own request.
        Robolectric.buildService(AppManagerService.class, intent).create().startCommand(0, 1);
        for (final Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        // Returns all broadcasts so far, not only this call's, so callers take the last one as the
        // reply to their request.
        return shadowOf(app).getBroadcastIntents();
    }

    /**
     * Queries the whole table behind the uri with no projection, selection or sort.
     */
    private static Cursor query(final Application app, final android.net.Uri uri) {
        return app.getContentResolver().query(uri, null, null, null, null);
    }

    @Test
    public void safeModeRemovesTheSignedInCustomersEntitlementsAndReportsThem() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Map<String, Object> summary = new HashMap<>();
        summary.put("getDirectedId", "directed");
        summary.put("getAmznCustomerId", "customer");
        // Signs in with a directed id and a customer id. The safe-mode intent names only the
        // directed id, yet the removal report names this customer.
        SignedInGraph.signIn(app, summary);
        final ContentValues appRow = new ContentValues();
        appRow.put(LockerContract.Apps.ASIN.toString(), "B00GAME");
        appRow.put(LockerContract.Apps.PACKAGE_NAME.toString(), "com.example.game");
        appRow.put(LockerContract.Apps.APP_NAME.toString(), "Game");
        appRow.put(LockerContract.Apps.MODIFIED_DATE.toString(), 1L);
        // An app row for B00GAME is seeded next to the entitlement so the removal has locker data
        // for that asin.
        app.getContentResolver().insert(LockerContract.Apps.getContentUri(app), appRow);
        final ContentValues entitlement = new ContentValues();
        entitlement.put(LockerContract.Entitlements.ECID.toString(), "customer");
        entitlement.put(LockerContract.Entitlements.ASIN.toString(), "B00GAME");
        app.getContentResolver().insert(LockerContract.Entitlements.getContentUri(app), entitlement);

        // The broadcast is delivered to the locker receiver, which starts the app manager service.
        // That started intent is then taken and run through start.
        DeclaredReceivers.deliver(app, new Intent("com.amazon.mas.client.safemode.SAFEMODE_REMOVE_ENTITLEMENTS")
                .putExtra("directedId", "directed")
                .putExtra("asinArray", new String[] {"B00GAME"}), LockerBroadcastReceiver.class);
        final List<Intent> broadcasts = start(shadowOf(app).getNextStartedService());

        try (Cursor cursor = query(app, LockerContract.Entitlements.getContentUri(app))) {
            // The customer's only entitlement, B00GAME, is gone after the removal.
            assertEquals(0, cursor.getCount());
        }
        // The last broadcast is the removal report: it names the initiating customer and lists one
        // notification for the one asin removed.
        final Intent removed = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.amazon.mas.client.locker.ENTITLEMENT_REMOVE_UPDATE", removed.getAction());
        assertEquals("customer", removed.getStringExtra("initiatingCustomerId"));
        final ArrayList<ParcelableLockerNotification> list =
                removed.getParcelableArrayListExtra("locker.entitlementBulkUpdateList");
        assertEquals(1, list.size());
    }

    @Test
    public void localDetailsOfAnInstalledAppCheckItsSignatureAndReadItsVersionsFromTheLocker() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final File apk = folder.newFile("game.apk");
        // Builds a minimal apk whose only entry is a META-INF marker named after content id CID7.
        // CID7 is also the content id of the locker metadata row seeded below.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("META-INF/com.amazon.content.id.CID7"));
            zip.closeEntry();
        }
        final PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        installed.versionCode = 7;
        // The installed signature is the bytes 1, 2 and 3. A request carrying the Base64 of the
        // same bytes matches, and one carrying the single byte 9 does not.
        installed.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = "com.example.game";
        installed.applicationInfo.sourceDir = apk.getAbsolutePath();
        // Registers the package with the shadow package manager so the service finds it installed,
        // with version code 7 and its source at the apk above.
        shadowOf(app.getPackageManager()).installPackage(installed);
        final ContentValues metadata = new ContentValues();
        metadata.put(LockerContract.ContentMetadata.CONTENT_ID.toString(), "CID7");
        metadata.put(LockerContract.ContentMetadata.ASIN.toString(), "B00GAME");
        metadata.put(LockerContract.ContentMetadata.PRODUCT_VERSION.toString(), "2.1");
        metadata.put(LockerContract.ContentMetadata.KIWI_VERSION.toString(), "5");
        metadata.put(LockerContract.ContentMetadata.MODIFIED_DATE.toString(), 1L);
        // The locker metadata for CID7 supplies the productVersion 2.1 and kiwiVersion 5 expected
        // in the reply.
        app.getContentResolver().insert(LockerContract.ContentMetadata.getContentUri(app), metadata);

        final Intent request = new Intent("com.amazon.mas.client.locker.service.appmgr.GET_APP_LOCAL_DETAILS")
                .putExtra("appmgr.localDetailsPackageName", "com.example.game");
        // Each call copies the base request, so the signature or package name added to one call
        // does not change the others.
        final JSONObject matching = details(start(new Intent(request).putExtra("appmgr.localDetailsSignature",
                Base64.encodeToString(new byte[] {1, 2, 3}, Base64.DEFAULT))));
        assertEquals(true, matching.getBoolean("signaturesMatch"));
        assertEquals(7, matching.getInt("androidVersionCode"));
        assertEquals("CID7", matching.getString("installedContentId"));
        assertEquals("2.1", matching.getString("productVersion"));
        assertEquals("5", matching.getString("kiwiVersion"));

        assertFalse(details(start(new Intent(request).putExtra("appmgr.localDetailsSignature",
                Base64.encodeToString(new byte[] {9}, Base64.DEFAULT)))).getBoolean("signaturesMatch"));
        // putExtra replaces the package name with one that is not installed, so the reply reports
        // isInstalled as false.
        assertFalse(details(start(new Intent(request).putExtra("appmgr.localDetailsPackageName", "com.example.none")))
                .getBoolean("isInstalled"));
    }

    @Test
    public void aDownloadThatThePdiFlowQueuedGivesTheAppItsIntermediateState() {
        final Application app = RuntimeEnvironment.getApplication();
        final ContentValues download = new ContentValues();
        download.put("status", DownloadQueueProvider.DOWNLOAD_STATES.IN_PROGRESS.toString());
        download.put("extras", "{\"asin\":\"B00GAME\",\"com.amazon.mas.client.pdiservice.PdiBroadcastReceiver\":true}");
        // A download row in progress whose extras JSON carries the asin and the
        // PdiBroadcastReceiver key set to true.
        app.getContentResolver().insert(DownloadQueueProvider.getDownloadContentUri(app), download);

        // All three collaborators are null; calculateIntermediateState is given the context and
        // finds the download through it.
        final AppManagerPurchaseDelegate delegate = new AppManagerPurchaseDelegate(null, null, null);
        // The in-progress download row for B00GAME makes the computed state DOWNLOAD_IN_PROGRESS.
        assertEquals(AppLocalStateEnum.DOWNLOAD_IN_PROGRESS.toString(), delegate.calculateIntermediateState(app, "B00GAME"));
    }

    /**
     * Takes the last broadcast, checks that it is the local-details response, and parses its JSON
     * payload string.
     */
    private static JSONObject details(final List<Intent> broadcasts) throws Exception {
        final Intent response = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.amazon.mas.client.locker.service.appmgr.APP_LOCAL_DETAILS_RESPONSE", response.getAction());
        return new JSONObject(response.getStringExtra("appmgr.localDetailsResponse"));
    }
}
