/*
 * Bulk app metadata sync. It collects every latest and installed content ID from the locker apps
 * table and passes them through filterExistingContentMetadata. It then fetches metadata for the
 * remaining IDs in batches of 25, inserting each batch and updating versions of installed apps.
 * The fetch, filter, insert and update helpers are inherited from AbstractAppMetadataDelegate, and
 * handleIntent calls them in that order. Progress goes out through the secure broadcast manager: a
 * started broadcast first, then a complete broadcast when nothing is left to fetch, or otherwise a
 * result intent built from the final response.
 */
package com.amazon.mas.client.locker.service.appmetadata;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.LockerBroadcaster;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

/**
 * The app metadata sync delegate class.
 */
public class AppMetadataSyncDelegate extends AbstractAppMetadataDelegate
        implements IntentHandlerDelegate {
    private static final Logger LOG = Logger
            .getLogger(AppMetadataSyncDelegate.class);
    /**
     * content ID columns to read from apps table
     */
    private static final String[] CONTENT_ID_PROJECTION = {
            LockerContract.Apps.LATEST_CONTENT_ID.toString(),
            LockerContract.Apps.INSTALLED_CONTENT_ID.toString()};
    
    @Inject
    public AppMetadataSyncDelegate(MasDsClient masDsClient,
            SecureBroadcastManager secureBroadcastManager) {
        super(masDsClient, secureBroadcastManager);
    }

    @Override
    public void handleIntent(Context context, Intent intent)
            throws FatalDelegateException {
        // This stays null when nothing is left to fetch, which skips the final broadcast below.
        // Otherwise it ends up holding the last batch's response or the failure.
        AppMetadataResponse response = null;
        try {
            LockerBroadcaster.notifyActionWithOriginalIntent(
                    getSecureBroadcastManager(),
                    "com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_STARTED", intent);
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            Assert.notNull("cr", cr);

            Collection<String> appsContentIDs = retrieveContentIDsFromApps(context, cr);
            List<String> contentIDs = filterExistingContentMetadata(context, cr, appsContentIDs);
            
            // In the empty case, completion is broadcast directly and the method returns before
            // any request is made, so no result intent follows.
            if (contentIDs.size() < 1) {
                LockerBroadcaster.notifyActionWithOriginalIntent(
                        getSecureBroadcastManager(),
                        "com.amazon.mas.client.locker.service.appmetadata.APP_METADATA_SYNC_COMPLETE", intent);
                LOG.v("No contentIDs to retrieve.");
                return;
            }
        
            // request metadata in batches of at most 25 content IDs
            for (int i = 0; i < contentIDs.size(); i += 25) {
                // For example, 60 IDs give batches for indexes 0-24, 25-49 and 50-59, which is
                // three requests. The bound i + 25 caps each batch, and the size check ends the
                // last batch early.
                Collection<String> requestContentIDs = new HashSet<String>();
                for (int j = i; j < contentIDs.size() && j < i + 25; j++) {
                    requestContentIDs.add(contentIDs.get(j));
                }

                AppMetadataRequest request = new AppMetadataRequest(requestContentIDs, null);

                response = retrieveContentMetadata(request);

                List<ContentValues> cvList = constructContentMetadataContentValuesList(cr, response, getStartSyncTimestampMillis());

                int appMetadataInsertNum = insertContentMetadata(context, cr, cvList);
                LOG.d("Num of app metadata items inserted = " + appMetadataInsertNum);

                // Each batch's content values are reused here, so version updates for a batch
                // always follow its insert.
                updateVersionForInstalledApps(context, cr, cvList, true);
            }
            LOG.i("Metadata sync totalBytes sent/received = " + totalBytes);
        } catch (final Exception e) {
                LOG.e("Failed to handle app metadata sync request", e);
                response = AppMetadataResponse.fromThowable(e);
        }

        if (response != null) {
            // The original request's extras are copied into the result, and true selects the sync
            // variants of the complete and failed actions.
            final Intent broadcast = response.toIntent(intent.getExtras(), true);
            getSecureBroadcastManager().sendBroadcast(broadcast);
        }
    }

    /**
     * Gets the content IDs from the apps table.
     *
     * @param context
     *            the context used to resolve the apps content URI
     * @param cr
     *            the content resolver to query
     * @return a collection of content IDs for the content referenced
     */
    private Collection<String> retrieveContentIDsFromApps(Context context, ContentResolver cr) {
        // The HashSet keeps each ID once, even when an app's latest and installed IDs are equal or
        // several rows share an ID.
        Collection<String> contentIDs = new HashSet<String>();
        final Cursor cursor = cr.query(LockerContract.Apps.getContentUri(context),
                CONTENT_ID_PROJECTION, null, null, null);
        // A null cursor and an empty cursor both produce an empty collection.
        if (cursor == null) {
            LOG.e("null cursor encountered!");
        } else {
            if (cursor.getCount() < 1) {
                LOG.v("cursor is empty!");
                cursor.close();
            } else {
                final int latestContentIDIndex = cursor
                        .getColumnIndexOrThrow(LockerContract.Apps.LATEST_CONTENT_ID
                                .toString());
                final int installedContentIDIndex = cursor
                        .getColumnIndexOrThrow(LockerContract.Apps.INSTALLED_CONTENT_ID
                                .toString());
                // Both columns are read from every row, so one row can contribute up to two IDs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    contentIDs.add(cursor.getString(latestContentIDIndex));
                    contentIDs.add(cursor.getString(installedContentIDIndex));
                    cursor.moveToNext();
                }
                cursor.close();
            }
        }
        return contentIDs;
    }

}
