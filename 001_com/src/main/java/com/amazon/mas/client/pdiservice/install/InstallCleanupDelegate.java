/*
 * handleIntent queries the install queue for rows whose status is COMPLETE or FAILED. It rebuilds
 * each row's stored intent and sends it to InstallService with the remove action, first making
 * sure the intent carries a request id. An apk still on disk is deleted before its row is removed;
 * if the delete fails, the row stays queued.
 */
package com.amazon.mas.client.pdiservice.install;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
import com.amazon.mas.client.install.service.InstallService;

import java.io.File;
import java.net.URISyntaxException;

import javax.inject.Inject;

/**
 * Removes completed and failed installs from the install queue, deleting any apk files
 * they left on the filesystem.
 */
public class InstallCleanupDelegate {

    private static final Logger LOG = Logger.getLogger(InstallCleanupDelegate.class);

    private final AccountSummaryProvider accountSummaryProvider;

    @Inject
    public InstallCleanupDelegate(AccountSummaryProvider accountSummaryProvider) {
        this.accountSummaryProvider = accountSummaryProvider;
    }

    public void handleIntent(Context context, Intent intent) {
        Cursor cursor = null;
        try {
            // For example, this gives status IN ('A','B'), where A and B are the toString values
            // of COMPLETE and FAILED.
            String where =
                    "status IN ('" + InstallState.COMPLETE.toString() + "','"
                            + InstallState.FAILED.toString() + "')";
            cursor =
                    context.getContentResolver().query(
                            InstallQueueProvider.getInstallContentUri(context),
                            new String[]{
                                    "intentUri", "_id"}, where, null, null);
            // A null cursor ends the call before the final log line; finally has nothing to close.
            if (cursor == null) {
                LOG.e("cursor for periodic cleanup of installs returned null");
                return;
            }
            // On an empty result isAfterLast is already true, so no row is processed.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    Intent persitedIntent = Intent.getIntent(cursor.getString(0));
                    if (-1L == persitedIntent.getLongExtra(
                            "com.amazon.mas.client.install.request_id",
                            -1L)) {
                        //request id is unknown, try to add it back into the intent from the managed table
                        long myRequestId = cursor.getLong(1);
                        persitedIntent.putExtra("com.amazon.mas.client.install.request_id", myRequestId);
                    }
                    String fileLocation =
                            persitedIntent.getStringExtra("com.amazon.mas.client.install.file_location");
                    if (fileLocation != null) {
                        File apkFile = new File(fileLocation);
                        if (apkFile.exists()) {
                            // Only a successful delete leads to removal, so the row keeps its file
                            // location while the file remains on disk.
                            if (apkFile.delete()) {
                                LOG.i(String.format("Cleaning up stale apk: %s", fileLocation));
                                persitedIntent.setAction("com.amazon.mas.client.install.REMOVE");
                                persitedIntent.setClass(context, InstallService.class);
                                context.startService(persitedIntent);
                            } else {
                                LOG.e(String.format("Found but was unable to delete %s", fileLocation));
                            }
                        } else {
                            // The file is already gone, so there is nothing to delete and the row
                            // is removed anyway.
                            LOG.w(String.format("Expected APK was missing: %s", fileLocation));
                            persitedIntent.setAction("com.amazon.mas.client.install.REMOVE");
                            persitedIntent.setClass(context, InstallService.class);
                            context.startService(persitedIntent);
                        }
                    } else {
                        // The intent has no file location, so only the queue row is removed.
                        persitedIntent.setAction("com.amazon.mas.client.install.REMOVE");
                        persitedIntent.setClass(context, InstallService.class);
                        context.startService(persitedIntent);
                    }
                } catch (URISyntaxException e) {
                    // A bad URI skips only that row, and the loop moves on.
                    LOG.e("Could not parse persisted intent");
                }
                cursor.moveToNext();

            }
        } catch (Exception e) {
            // Any other exception ends the scan at that row, and the remaining rows are not
            // handled in this call.
            LOG.e("Error encountered while cleaning up installs:", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        // This line is reached after a normal finish or a caught exception, but not after the
        // null-cursor return.
        LOG.i("Finished cleaning up of stale installs");

    }
}
