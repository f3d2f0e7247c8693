/*
 * Exposes the locker database through a content provider and announces changes to it. URIs are
 * mapped to integer codes by a matcher built in onCreate. Query, update and delete hand the URI to
 * LockerQueryManager, which picks the table, adds a where clause from the last path segment and
 * sends broadcasts around writes. Insert handles each table itself and broadcasts only for apps.
 * Each successful write calls notifyChange on the given URI, and a delete on the base URI replaces
 * the database file. The data methods are synchronized, so calls on one instance, including the
 * swap of dbHelper, run one at a time.
 */
package com.amazon.mas.client.locker;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.dagger.application.DaggerContentProvider;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.service.LockerPolicyProvider;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

/**
 * Provider for the locker application, which includes apps, entitlements and content metadata tables
 */
public class LockerProvider extends DaggerContentProvider {

    private static final Logger LOG = Logger.getLogger(LockerProvider.class);

    /**
     * Codes are grouped by hundreds per table, and a table's single-item form is its collection
     * code plus one; LockerQueryManager switches on these same constants.
     */
    static final int APP = 100;
    static final int APP_ASIN = 101;
    static final int ENTITLEMENT = 200;
    static final int ENTITLED_APP = 201;
    static final int CONTENT_METADATA = 300;
    static final int CONTENT_METADATA_CONTENT_ID = 301;

    private LockerDatabase dbHelper;
    private UriMatcher uriMatcher;

    @Inject
    SecureBroadcastManager secureBroadcastManager;

    @Inject
    LockerPolicyProvider lockerPolicyProvider;

    /**
     * "*" matches one path segment of any text, so "apps/<asin>" yields APP_ASIN and that segment
     * later becomes the ASIN filter. "entitled_apps" has only the item form, keyed by ECID, so the
     * bare path matches nothing.
     */
    private UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        final String authority = LockerContract.getAuthority(getContext());

        matcher.addURI(authority, "apps", APP);
        matcher.addURI(authority, "apps/*", APP_ASIN);

        matcher.addURI(authority, "entitled_apps/*", ENTITLED_APP);
        matcher.addURI(authority, "entitlements", ENTITLEMENT);

        matcher.addURI(authority, "content_metadata", CONTENT_METADATA);
        matcher.addURI(authority, "content_metadata/*", CONTENT_METADATA_CONTENT_ID);

        return matcher;
    }

    @Override
    public String getTypeOnGraphCreate(final Uri uri) {
        final int match = uriMatcher.match(uri);
        switch (match) {
            case APP:
                return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.apps";
            case APP_ASIN:
                return "vnd.android.cursor.item/vnd.com.amazon.venezia.locker.apps";
            case ENTITLED_APP:
                return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.entitled_apps";
            case ENTITLEMENT:
                return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.entitlements";
            case CONTENT_METADATA:
                return "vnd.android.cursor.dir/vnd.com.amazon.venezia.locker.content_metadata";
            case CONTENT_METADATA_CONTENT_ID:
                return "vnd.android.cursor.item/vnd.com.amazon.venezia.locker.content_metadata";
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public synchronized int deleteOnGraphCreate(final Uri uri, final String selection, final String[] selectionArgs) {
        // Injection runs on each call because the whole-locker branch needs
        // secureBroadcastManager.
        DaggerAndroid.inject(this);
        int rowsUpdated = 0;
        Context context = getContext();

        // Only the exact base content URI wipes everything: the helper is closed before the file
        // is removed, and a new helper is created so later calls open a fresh file built by
        // onCreate. Other URIs go through LockerQueryManager, whose delete combines the URI filter
        // with the caller's selection and sends APP_REMOVED broadcasts.
        if (LockerContract.getBaseContentUri(getContext()).equals(uri)) {
            dbHelper.close();
            LockerDatabase.deleteDatabase(context);
            dbHelper = new LockerDatabase(context);
            rowsUpdated = 1; // Cannot expect delete functionality to return the number of rows altered, assume one row since we delete the database.
            // Notify observers that the locker has been cleared
            secureBroadcastManager.sendBroadcast(new Intent("com.amazon.mas.client.locker.CLEARED"));
            // The CLEARED broadcast is sent only on this path; row-level deletes broadcast through
            // LockerQueryManager instead.
            getContext().getContentResolver().notifyChange(uri, null);
        } else {
            final SQLiteDatabase db = dbHelper.getWritableDatabase();
            final LockerQueryManager qb = new LockerQueryManager(getContext(), uriMatcher, uri, selectionArgs);
            rowsUpdated = qb.delete(db, selection);
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }

    @Override
    public synchronized Uri insertOnGraphCreate(final Uri uri, final ContentValues values) {

        // Only the three collection URIs accept inserts; an item URI such as "apps/<asin>" reaches
        // the default branch and throws.
        final int match = uriMatcher.match(uri);
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        Uri resultUri;
        long _id;

        switch (match) {
            case APP:
                // The copy is taken before the broadcaster sees values, so that if the row already
                // exists, values can be reset to exactly what the caller passed.
                final ContentValues valuesCopy = new ContentValues(values);
                final LockerBroadcaster lockerBroadcaster =
                        new LockerBroadcaster(uri, LockerDatabase.Tables.APPS, getContext(), null);
                String asin = values.getAsString(LockerContract.Apps.ASIN.toString());
                String packageName = values.getAsString(LockerContract.Apps.PACKAGE_NAME.toString());
                // The broadcast is queued before the insert but sent only after a positive row id,
                // so a duplicate ASIN sends nothing.
                lockerBroadcaster.addBroadcast(values, asin, packageName);
                try {
                    // Attempt normal insert, throws SQLiteConstraintException if row exists
                    _id = db.insertOrThrow(LockerDatabase.Tables.APPS
                            .toString(), null, values);
                    if (_id > 0) {
                        lockerBroadcaster.sendBroadcasts("com.amazon.mas.client.locker.APP_INSERT");
                        // App inserts return a URI keyed by ASIN, while entitlement and content
                        // metadata inserts return URIs keyed by the new row id.
                        resultUri = LockerContract.Apps.buildAppUri(getContext(), asin);
                        getContext().getContentResolver().notifyChange(uri, null);
                        return resultUri;
                    } else {
                        // The insert failed without a constraint violation
                        throw new SQLException(String.format("Failed to insert row (%s) with values (%s)", uri, values));
                    }
                } catch (SQLiteConstraintException e) {
                    // Row exists: restore the caller's values and report no new row
                    values.clear();
                    values.putAll(valuesCopy);
                    LOG.v("Existing app row with asin=" + asin);
                    // Returning null instead of throwing tells the caller the ASIN was already
                    // present; the apps table's UNIQUE ... ON CONFLICT ABORT produces this
                    // exception, and no change notification is sent.
                    return null;
                }

            case ENTITLEMENT:
                try {
                    // Attempt normal insert
                    _id = db.insertOrThrow(LockerDatabase.Tables.ENTITLEMENTS
                            .toString(), null, values);
                    if (_id > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                        resultUri = LockerContract.Entitlements.buildEntitlementUri(getContext(), _id);
                        return resultUri;
                    } else {
                        // The insert failed without a constraint violation
                        throw new SQLException(String.format("Failed to insert row (%s) with values (%s)", uri, values));
                    }
                } catch (SQLiteConstraintException e) {
                    // A duplicate here is an existing ASIN and ECID pair; both values are read
                    // only for the log line, and null is returned as for apps.
                    String customerID = values.getAsString(LockerContract.Entitlements.ECID.toString());
                    String asinId = values.getAsString(LockerContract.Entitlements.ASIN.toString());
                    LOG.v("Existing entitlement row with customerID=" + customerID + " and asin=" + asinId);
                    return null;
                }
            case CONTENT_METADATA:
                try {
                    // Attempt normal insert
                    _id = db.insertOrThrow(LockerDatabase.Tables.CONTENT_METADATA
                            .toString(), null, values);
                    if (_id > 0) {
                        getContext().getContentResolver().notifyChange(uri, null);
                        resultUri = LockerContract.ContentMetadata.buildEntitlementUri(getContext(), _id);
                        return resultUri;
                    } else {
                        // The insert failed without a constraint violation
                        throw new SQLException(String.format("Failed to insert row (%s) with values (%s)", uri, values));
                    }
                } catch (SQLiteConstraintException e) {
                    // Same duplicate handling for an existing ASIN and content id pair; only the
                    // content id is logged.
                    String contentId = values.getAsString(LockerContract.ContentMetadata.CONTENT_ID.toString());
                    LOG.v("Existing content metadata row with contentID=" + contentId);
                    return null;
                }
            default:
                throw new UnsupportedOperationException("Unknown insert Uri: " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // The helper does not open the file here. The matcher is built only once, from the
        // authority that LockerContract derives from the context, and returning true reports a
        // successful load.
        dbHelper = new LockerDatabase(getContext());
        if (uriMatcher == null) {
            uriMatcher = buildUriMatcher();
        }

        return true;
    }

    /**
     * if uri contains LIMIT query parameter, append LIMIT to the query
     */
    @Override
    public synchronized Cursor queryOnGraphCreate(final Uri uri, final String[] projection, final String selection,
            final String[] selectionArgs, final String sortOrder) {
        DaggerAndroid.inject(this);
        // A URI such as ".../apps?LIMIT=10" passes "10" as the limit; without the parameter the
        // value is null and no limit applies.
        final String limitClause = uri.getQueryParameter("LIMIT");
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        final LockerQueryManager qb = new LockerQueryManager(getContext(), uriMatcher, uri, selectionArgs);
        final Cursor c;
        // groupBy and having are null here, and LockerQueryManager supplies the selection
        // arguments, with the URI segment value first and the caller's arguments after it.
        c = qb.query(db, projection, selection, null, null, sortOrder, limitClause);
        // The cursor is registered for change notifications only when the policy asks for it;
        // otherwise clients holding it are not told of notifyChange calls on this URI.
        if (lockerPolicyProvider.listenToLockerUriChange()) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;
    }

    @Override
    public synchronized int updateOnGraphCreate(final Uri uri, final ContentValues values, final String selection,
            final String[] selectionArgs) {
        // LockerQueryManager first passes the database, selection and values to its broadcaster
        // and updates with the values it gets back. It combines the URI filter and the caller's
        // selection as "(uri filter) AND (selection)", then sends APP_UPDATE, and its row count is
        // returned unchanged.
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        final LockerQueryManager qb = new LockerQueryManager(getContext(), uriMatcher, uri, selectionArgs);
        final int rowsUpdated = qb.update(db, values, selection);
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

}
