/*
 * handleIntent scans the failed rows of the install queue for the ASIN in the incoming intent. It
 * rebuilds each row's stored intent from its URI and stops at the first match whose apk file still
 * exists on disk. A match is retried by sending that stored intent to InstallService twice: first
 * to remove it, then, without its request id, to enqueue it again. With no match, failInstall
 * broadcasts the incoming extras under a failure action. getInstallCursor supplies the query and
 * places the cursor on its first row.
 */
package com.amazon.mas.client.pdiservice.install;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.io.File;
import java.net.URISyntaxException;

import javax.inject.Inject;

/**
 * Looks for failed installs in the install queue. If one with the matching asin still has its
 * apk on disk, it is removed from the queue and enqueued again; otherwise a failure is broadcast.
 */
public class InstallAsinDelegate {
    private static final Logger LOG = Logger.getLogger(InstallAsinDelegate.class);

    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public InstallAsinDelegate(SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
    }

    public void handleIntent(Context context, Intent intent) {
        String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        // -1 marks "not found"; a row id is stored only once a usable apk is found, so installId <
        // 0 afterwards means there is nothing to retry.
        long installId = -1L;
        Intent staleInstall = null;
        Cursor cursor = null;
        try {
            cursor = getInstallCursor(context);
            while (cursor != null && !cursor.isAfterLast()) {
                String intentUri = cursor.getString(0);
                // Cleared for each row, so a URI that fails to parse does not leave the previous
                // row's intent in place.
                staleInstall = null;
                try {
                    staleInstall = Intent.getIntent(intentUri);

                    String cursorAsin = staleInstall.getStringExtra(PurchaseRequest.EXTRA_ASIN);
                    // The incoming intent must carry the ASIN extra, because equals is called on
                    // it.
                    if (asin.equals(cursorAsin)) {
                        String apkFile =
                                staleInstall.getStringExtra("com.amazon.mas.client.install.file_location");
                        if (apkFile == null) {
                            LOG.w(String.format("Found ASIN but apk file location is missing. Was an uninstall attempted? %s",
                                    staleInstall));
                        } else if (new File(apkFile).exists()) {
                            // Column 1 is _id from the projection in getInstallCursor; break keeps
                            // staleInstall set to this row's intent for the retry.
                            installId = cursor.getLong(1);
                            break;
                        }
                    }
                } catch (URISyntaxException e) {
                    LOG.e(String.format("Couldn't read from cursor where intent uri is %s", intentUri));
                }
                cursor.moveToNext();
            }
        } finally {
            // The cursor is closed on every exit from the scan, including when an exception is
            // thrown.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (installId < 0) {
            LOG.e("Could not find an installable apk for asin.");
            failInstall(asin, intent);
        } else {
            LOG.i("Found failed install to retry");
            staleInstall.setClass(context, InstallService.class);
            // The removal is sent before the enqueue on the same Intent object, and request_id is
            // dropped only for the enqueue.
            staleInstall.setAction("com.amazon.mas.client.install.REMOVE");
            context.startService(staleInstall);
            LOG.i(String.format("Removed install request: %s", staleInstall));
            staleInstall.removeExtra("com.amazon.mas.client.install.request_id");
            staleInstall.setAction("com.amazon.mas.client.install.ENQUEUE");
            context.startService(staleInstall);
            LOG.i(String.format("Enqueued install request: %s", staleInstall));
        }

    }

    /**
     * Copies every extra of the incoming intent, including the ASIN, onto a new intent with the
     * failure action.
     */
    private void failInstall(String asin, Intent incomingIntent) {
        Intent installAsinFailure = new Intent();

        installAsinFailure.setAction("com.amazon.mas.client.pdiservice.PdiService.installAsinFailure");
        installAsinFailure.putExtras(incomingIntent.getExtras());
        secureBroadcastManager.sendBroadcast(installAsinFailure);
    }

    /**
     * Selects intentUri and then _id, so indexes 0 and 1 in handleIntent match them. Returns null
     * only when the resolver gives no cursor. For an empty result, moveToFirst fails and
     * isAfterLast is true, so the scan loop never runs.
     */
    private Cursor getInstallCursor(Context context) {
        Cursor cursor = null;
        Cursor iteratingCursor = context.getContentResolver().query(InstallQueueProvider.getInstallContentUri(context),
                new String[]{"intentUri", "_id"},
                String.format("%s LIKE '%s'", "status", InstallState.FAILED), null, null);
        if (iteratingCursor != null) {
            iteratingCursor.moveToFirst();
            cursor = iteratingCursor;
        }
        return cursor;
    }
}
