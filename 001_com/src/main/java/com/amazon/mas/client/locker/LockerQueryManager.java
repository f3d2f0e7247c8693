package com.amazon.mas.client.locker;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.amazon.logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Used to manage all of the Queries and DML operations on the LockerProvider database.
 * This allows us to track changes after they occur
 * (post commit / post update) and broadcast them out.
 */
class LockerQueryManager {

    private static final Logger LOG = Logger.getLogger(LockerQueryManager.class);
    private static final String[] EMPTY_STRINGS= new String[0];

    private final LockerDatabase.Tables table;
    private final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    private final String[] selectionArgs;
    private final LockerBroadcaster lockerBroadcaster;
    private String uriWhere;

    /**
     * Constructor
     *
     * @param context Used to send the change broadcasts.
     * @param uriMatcher Used to turn the Uri into UriMatch integers.
     * @param uri Used to turn the Uri into SQL statements.
     * @param selectionArgs the values to substitute into the where clause.
     */
    public LockerQueryManager(Context context, UriMatcher uriMatcher, Uri uri, String[] selectionArgs) {

        // URI-derived arguments go first because the appendWhere clause precedes the caller's
        // selection in the builder's WHERE. For "apps/A1" with selection "x=?" and args ["B"], the
        // result is ["A1", "B"].
        List<String> selectArgs = new ArrayList<String>();

        switch (uriMatcher.match(uri)) {
            case LockerProvider.APP: {
                this.table = LockerDatabase.Tables.APPS;
                break;
            }
            case LockerProvider.APP_ASIN: {
                this.table = LockerDatabase.Tables.APPS;
                uriWhere = LockerContract.Apps.ASIN + "=?";
                builder.appendWhere(uriWhere);
                selectArgs.add(uri.getLastPathSegment());
                break;
            }
            case LockerProvider.ENTITLED_APP: {
                this.table = LockerDatabase.Tables.APPS_JOIN_ENTITLEMENTS;
                // For entitled_apps the last path segment filters on the entitlement ECID across
                // the join.
                uriWhere = LockerContract.Entitlements.ECID + "=?";
                builder.appendWhere(uriWhere);
                selectArgs.add(uri.getLastPathSegment());
                break;
            }
            case LockerProvider.ENTITLEMENT: {
                this.table = LockerDatabase.Tables.ENTITLEMENTS;
                break;
            }
            case LockerProvider.CONTENT_METADATA: {
                this.table = LockerDatabase.Tables.CONTENT_METADATA;
                break;
            }
            case LockerProvider.CONTENT_METADATA_CONTENT_ID: {
                this.table = LockerDatabase.Tables.CONTENT_METADATA;
                uriWhere = LockerContract.ContentMetadata.CONTENT_ID + "=?";
                builder.appendWhere(uriWhere);
                selectArgs.add(uri.getLastPathSegment());
                break;
            }
            default: {
                // throw unknown uri exception
                throw new UnsupportedOperationException("Unknown Uri: " + uri);
            }
        }

        // The builder needs to know the tables it will be using before
        // performing operations
        builder.setTables(table.toString());

        // Null or empty caller arguments leave only the URI-derived ones.
        if (selectionArgs != null && selectionArgs.length > 0) {
            selectArgs.addAll(Arrays.asList(selectionArgs));
        }

        // Never null; an empty array when there are no arguments.
        this.selectionArgs = selectArgs.toArray(EMPTY_STRINGS);
        this.lockerBroadcaster = new LockerBroadcaster(uri, table, context, this);

    }

    /**
     * Goes through the builder, so the URI-derived where clause applies.
     */
    public Cursor query(SQLiteDatabase readableDatabase, String[] projection,
            String selection, String groupBy,
            String having, String sortOrder, String limit) {

        // Make the query.
        return builder.query(readableDatabase, projection, selection,
                selectionArgs, groupBy, having, sortOrder, limit);

    }

    /**
     * Rows are read for broadcasting before the write and broadcast after it. The values returned
     * by addBroadcasts are the ones written.
     */
    public int update(SQLiteDatabase writeableDatabase, ContentValues values, String selection) {
        values = lockerBroadcaster.addBroadcasts(writeableDatabase, selection, values);
        int ret = writeableDatabase.update(table.toString(), values, combineWhere(selection),
                selectionArgs);
        lockerBroadcaster.sendBroadcasts("com.amazon.mas.client.locker.APP_UPDATE");
        return ret;
    }

    /**
     * Affected rows are collected before the delete, since they cannot be read afterwards.
     */
    public int delete(SQLiteDatabase writeableDatabase, String selection) {
        lockerBroadcaster.addBroadcasts(writeableDatabase, selection, null);
        int ret = writeableDatabase.delete(table.toString(), combineWhere(selection), selectionArgs);
        lockerBroadcaster.sendBroadcasts("com.amazon.mas.client.locker.APP_REMOVED");
        return ret;
    }

    private String combineWhere(String selection) {
        if (uriWhere == null) {
            return selection;
        }
        if (selection == null || selection.length() == 0) {
            return uriWhere;
        }
        return "(" + uriWhere + ") AND (" + selection + ")";
    }
}
