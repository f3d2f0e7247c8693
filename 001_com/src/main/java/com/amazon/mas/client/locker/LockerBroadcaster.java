package com.amazon.mas.client.locker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Queries applicable data and sends broadcasts for successful insert,
 * update, or delete operations on the locker.
 */
public class LockerBroadcaster {
    
    private static final Logger LOG = Logger.getLogger(LockerBroadcaster.class);

    /**
     * This field is filled by DaggerAndroid.inject in the constructor, and sendBroadcasts depends
     * on it.
     */
    @Inject SecureBroadcastManager secureBroadcastManager;

    private final Uri uri;
    private final LockerDatabase.Tables table;
    private final Context context;
    private final LockerQueryManager lockerQueryMgr;
    private List<Bundle> broadcastBundles;

    /**
     * These are keys callers may put into ContentValues to ride along as broadcast extras.
     * Extraction removes them from the values, and none of them names an Apps column.
     */
    private static final String[] APP_BUNDLE_KEYS = { 
        "lockersync.syncType",
        "locker.appUpdateCause", 
        "locker.insertSource",
        "com.amazon.mas.client.appupdateservice.updateType",
    	"initiatingCustomerId"
    };
    /**
     * Order matters: addBroadcasts reads the ASIN at cursor index 0 and the package name at index
     * 1.
     */
    private static final String[] ASIN_AND_PKG_COLUMNS = {
        LockerContract.Apps.ASIN.toString(),
        LockerContract.Apps.PACKAGE_NAME.toString()
    };

    LockerBroadcaster(final Uri uri, final LockerDatabase.Tables table, final Context context,
            final LockerQueryManager lockerQueryMgr) {

        // Injection runs before anything else, so secureBroadcastManager is set before any method
        // can use it.
        DaggerAndroid.inject(this);

        this.uri = uri;
        this.table = table;
        this.context = context;
        this.lockerQueryMgr = lockerQueryMgr;
    }
    
    /**
     * Query for elements and build/insert a broadcast for each one after the update is completed 
     */
    ContentValues addBroadcasts(final SQLiteDatabase db, final String selection,
            final ContentValues newValues) {
        ContentValues result = newValues;
        // Only Apps table changes produce broadcasts. For other tables, or when there is no query
        // manager, the values come back untouched with no extras stripped.
        if (LockerDatabase.Tables.APPS.equals(table) && lockerQueryMgr != null) {
            Bundle bundleMap = extractContentValuesAsBundle(newValues);
            // Selection arguments are passed as null, so the selection must be complete without
            // '?' placeholders.
            Cursor cursor = lockerQueryMgr.query(db, ASIN_AND_PKG_COLUMNS, selection,
                    null, null, null, null);
            
            if (broadcastBundles == null) {
                broadcastBundles = new ArrayList<Bundle>();
            }
            
            // This adds one bundle per matching row, and every row shares the same extracted
            // extras. No matching rows adds nothing.
            while (cursor.moveToNext()) {
                Bundle bundle = new Bundle();
                String asin = cursor.getString(0);
                String pkgName = cursor.getString(1);
                // add parcelable notification info
                bundle.putParcelable("locker.parcelableLockerNotifyData", 
                        new ParcelableLockerNotification(asin, pkgName));
                // add bundle extra data (if anything)
                if (bundleMap != null) {
                    // Extras are copied after the notification parcelable; no extra key collides
                    // with its key.
                    bundle.putAll(bundleMap);
                }
                broadcastBundles.add(bundle);
            }
            cursor.close();
        }
        return result;
    }
    
    /**
     * Add broadcast info after an insert operation
     */
    ContentValues addBroadcast(ContentValues newValues, final String asin, final String pkgName) {
        ContentValues result = newValues;
        // No query is needed here, because the inserted row's ASIN and package name are passed in
        // directly. The query manager is not checked.
        if (LockerDatabase.Tables.APPS.equals(table)) {
            Bundle bundleMap = extractContentValuesAsBundle(newValues);

            if (broadcastBundles == null) {
                broadcastBundles = new ArrayList<Bundle>();
            }

            Bundle bundle = new Bundle();
            // add parcelable notification info
            bundle.putParcelable("locker.parcelableLockerNotifyData",
                    new ParcelableLockerNotification(asin, pkgName));
            // add bundle extra data (if anything)
            if (bundleMap != null) {
                bundle.putAll(bundleMap);
            }
            broadcastBundles.add(bundle);
        }
        return result;
    }

    /**
     * Extract the broadcast extra values from the values as a bundle and remove them from the
     * values.
     * 
     * @param values The values object that may or may not contain broadcast extra values
     * @return A bundle containing the extracted values, or null if values is null
     */
    private Bundle extractContentValuesAsBundle(final ContentValues values) {

        Bundle bundle = null;
        // A null values object gives null, which callers skip. Otherwise a bundle is returned even
        // when it ends up empty.
        if (values != null) {
            bundle = new Bundle();
            for (String key : APP_BUNDLE_KEYS) {
                String value = null;
                if (values.containsKey(key)) {
                    value = values.getAsString(key);
                    // This changes the caller's ContentValues; addBroadcasts and addBroadcast
                    // return this same, now stripped, object.
                    values.remove(key);
                }
                // Null and empty strings are removed from the values but not copied into the
                // bundle.
                if (!TextUtils.isEmpty(value)) {
                    bundle.putString(key, value);
                    LOG.v("Extracted content value key='" + key + "' having value='" + value
                            + "' to be used as locker broadcast extra.");
                }
            }
        }
        return bundle;
    }

    /**
     * Send one broadcast for each collected broadcast info, after notifying
     * observers of the uri.
     * 
     * @param type The action of the broadcasts
     */
    void sendBroadcasts(final String type) {
        if (LockerDatabase.Tables.APPS.equals(table)) {
            if (broadcastBundles == null || broadcastBundles.size() == 0) {
                LOG.v("sendBroadcasts called with an empty broadcastBundles list");
            } else {
                // Observers of the uri are notified once, and only when at least one broadcast
                // follows. Passing a null observer excludes no observer.
                context.getContentResolver().notifyChange(uri, null);
                // One base intent is built and copied for each broadcast. Its category comes from
                // the first collected bundle only, so every broadcast in the batch shares it.
                final Intent broadcastIntent = createBroadcastIntent(type);
                for (int index = 0; index < broadcastBundles.size(); index++) {
                    final Intent bundleIntent = new Intent(broadcastIntent);
                    bundleIntent.putExtras(broadcastBundles.get(index));
                    secureBroadcastManager.sendBroadcast(bundleIntent);
                }
            }
        }
    }

    /**
     * Creates a new intent from the passed-in action with appropriate categories.
     */
    private Intent createBroadcastIntent(final String action) {
        // The only caller, sendBroadcasts, calls this after checking that the list is non-empty,
        // so get(0) below always has an element.
        final Intent broadcastIntent = new Intent(action);
        // APP_REMOVED broadcasts carry neither the SYNC_EVENT nor the NON_SYNC_EVENT category.
        if (!"com.amazon.mas.client.locker.APP_REMOVED".equals(action)) {
            //Categorize
            if (broadcastBundles.get(0).containsKey("lockersync.syncType")) {
                LOG.v("adding category='com.amazon.mas.client.locker.category.SYNC_EVENT' for intent='" + action
                        + "'");
                broadcastIntent.addCategory("com.amazon.mas.client.locker.category.SYNC_EVENT");
            } else {
                LOG.v("adding category='com.amazon.mas.client.locker.category.NON_SYNC_EVENT' for intent='"
                        + action + "'");
                broadcastIntent.addCategory("com.amazon.mas.client.locker.category.NON_SYNC_EVENT");
            }
        }
        return broadcastIntent;
    }

    /**
     * Sends a broadcast with the given action that carries the extras of {@code originalIntent}.
     *
     * @param action         the action of the broadcast
     * @param originalIntent the original intent that was received
     */
    public static void notifyActionWithOriginalIntent(final SecureBroadcastManager secureBroadcastManager, final String action, final Intent originalIntent) {
        final Intent broadcastIntent = new Intent(action);
        // Only extras are copied; the original action, categories and data are not carried over.
        // With no extras the broadcast goes out bare.
        final Bundle bundle = originalIntent.getExtras();
        if (bundle != null) {
            broadcastIntent.putExtras(bundle);
        }

        secureBroadcastManager.sendBroadcast(broadcastIntent);
    }
}
