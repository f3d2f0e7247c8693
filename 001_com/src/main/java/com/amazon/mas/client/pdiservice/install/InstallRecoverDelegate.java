/*
 * Restarts interrupted app installs. It first asks InstallService to process its whole queue. It
 * then scans the download queue for rows marked COMPLETE whose file still exists on disk. For each
 * such row whose package has no INSTALL_APK entry in the install queue, it rebuilds an intent from
 * the row's stored JSON extras plus the file location and hands it to DownloadResponseDelegate.
 * Errors on one row are logged and the scan moves on to the next row.
 */
package com.amazon.mas.client.pdiservice.install;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.logging.Logger;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
import com.amazon.mas.client.install.service.InstallService;
import com.amazon.mas.client.pdiservice.download.DownloadResponseDelegate;

import dagger.Lazy;

import java.io.File;
import java.util.Iterator;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recovery delegate for the install flow.
 */
public class InstallRecoverDelegate {
    private static final Logger LOG = Logger.getLogger(InstallRecoverDelegate.class);

    /**
     * Lazy, so the download delegate is only created when a row actually needs to be handed over.
     */
    @Inject
    Lazy<DownloadResponseDelegate> downloadResponseDelegateLazy;

    @Inject
    public InstallRecoverDelegate() {
    }

    public void handleIntent(final Context context,
            final Intent intent) {
        // Recover the install queue first
        final Intent installIntent = new Intent(context, InstallService.class);
        installIntent.setAction("com.amazon.mas.client.install.PROCESS_ALL");
        // startService returns at once, so the install service may work on its queue while the
        // scan below runs.
        context.startService(installIntent);

        // Now recover completed downloads stuck in the download queue
        recoverDownloadCompletedInstalls(context);
    }

    /**
     * Recover unfinished downloads from the download queue.  Only downloads which have
     * completed downloading will be selected for recovery.
     *
     * @param context the Android application context
     */
    private void recoverDownloadCompletedInstalls(final Context context) {
        Cursor downloadCursor = null;
        try {
            // Only rows whose status equals the COMPLETE state name are selected.
            final String whereClause = "status"
                    + " IN ('" + DownloadQueueProvider.DOWNLOAD_STATES.COMPLETE.toString() + "')";

            // The order of the projection fixes the column indexes read below: 0 is _id, 1 is
            // fileLocation, 2 is extras.
            downloadCursor = context.getContentResolver().query(
                    DownloadQueueProvider.getDownloadContentUri(context),
                    new String[] {
                        "_id",
                        "fileLocation",
                        "extras"
                    },
                    whereClause, null, null);

            // A null cursor from the provider ends recovery with only a warning.
            if (downloadCursor == null) {
                LOG.w("Cursor for downloads returned null.");
                return;
            }

            // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop body never
            // runs.
            downloadCursor.moveToFirst();
            while (!downloadCursor.isAfterLast()) {

                final String fileLocation = downloadCursor.getString(1);
                // Each skip branch advances the cursor itself, because continue bypasses the
                // moveToNext at the bottom of the loop.
                if (fileLocation == null)  {
                    downloadCursor.moveToNext();
                    continue;
                }

                final File file = new File(fileLocation);
                if (!file.exists()) {
                    downloadCursor.moveToNext();
                    continue;
                }

                Cursor externalFileCursor = null;
                try {
                    // A row with null extras is skipped silently, since there is nothing to
                    // rebuild an intent from.
                    String jsonString = downloadCursor.getString(2);

                    if (jsonString != null) {
                        final JSONObject extras = new JSONObject(jsonString);
                        // getString throws JSONException when packageName is absent. The inner
                        // catch logs it and the row is skipped.
                        final String packageName = extras.getString("packageName");

                        // The package name is bound as a selection argument, and the install type
                        // is matched by its enum name.
                        final String where = "installType" +
                                " IN ('" + InstallRequest.InstallType.INSTALL_APK.toString() + "')" +
                                " AND " + "packageName" + "=?";

                        externalFileCursor = context.getContentResolver().query(
                                InstallQueueProvider.getInstallContentUri(context),
                                new String[] { "fileLocation" },
                                where, new String[] { packageName }, null);

                        // Only hand over downloads that have no pending APK install
                        if (externalFileCursor == null || !externalFileCursor.moveToFirst()) {
                            // Each JSON key becomes a string extra, and the download location is
                            // then added under the key the download delegate reads.
                            final Intent intent = getIntentForExtras(extras);
                            intent.putExtra("MACS.downloadservice.location", fileLocation);

                            downloadResponseDelegateLazy.get().handleIntent(context, intent);
                        }
                    }

                } catch (Exception exception) {
                    // This per-row catch keeps one bad row from stopping the scan. It logs the
                    // row's _id from column 0.
                    LOG.e(String.format("Exception recovering completed download: %s",
                            downloadCursor.getString(0)), exception);
                } finally {
                    // Closed on every path so that each row's cursor is released before the next
                    // query.
                    safeClose(externalFileCursor);
                }

                downloadCursor.moveToNext();
            }
        } catch (Exception exception) {
            // The outer catch covers the download query itself and any cursor movement failures.
            LOG.e("Exception occured while recovering completed downloads.", exception);
        } finally {
            safeClose(downloadCursor);
        }

    }

    /**
     * Converts the JSONObject to an Intent
     * @param jsonObject the JSONObject to convert
     * @return the resulting Intent
     */
    private Intent getIntentForExtras(final JSONObject jsonObject) throws JSONException {
        // Builds a fresh intent with no action or component. Every value is read with getString,
        // so each value is stored as a string.
        Intent copy = new Intent();
        Iterator<?> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = (String) keys.next();
            copy.putExtra(key, jsonObject.getString(key));
        }
        return copy;
    }

    /**
     * Accepts null because either cursor may never have been assigned when an exception occurs.
     */
    private void safeClose(final Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
