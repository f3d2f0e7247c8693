/*
 * Persists install requests in the install_queue table and serves that table through a
 * ContentProvider whose insert, query, update and delete pass straight to the SQLite helper. Apart
 * from logging, those four methods ignore the URI, except that insert appends the new row id to
 * it. The static helpers wrap resolver calls on getInstallContentUri: enqueue writes a NOT_STARTED
 * row, the dequeue methods rebuild InstallRequest objects from rows, and setState, setResult,
 * setIntent and removeRequest change or drop one row by its _id. A stored intent that cannot be
 * parsed makes every dequeue variant throw IllegalStateException.
 */
package com.amazon.mas.client.install.queue;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.amazon.logging.Logger;
import com.amazon.mas.client.install.InstallRequest;
import com.amazon.mas.client.install.InstallResult;
import com.amazon.mas.client.install.InstallState;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores installations that are in progress or completed.
 */

public class InstallQueueProvider extends ContentProvider {

    private static final Logger LOG = Logger.getLogger("Install", InstallQueueProvider.class);

    // Authority we use when contacting this provider's URIs
    private static String authority = null;
    /**
     * Built once and reused. Both cached values come from whichever context calls in first,
     * because later calls never rebuild them.
     */
    private static Uri installContentUri = null;

    /**
     * Synchronized so that concurrent first calls build the authority only once. The result is the
     * fixed prefix joined to the caller's package name.
     */
    public static synchronized String getAuthority(final Context context) {
        if (authority == null) {
            authority = "com.amazon.mas.client.install-" + context.getPackageName();
        }
        return authority;
    }

    public static synchronized Uri getInstallContentUri(final Context context) {
        if (installContentUri == null) {
            installContentUri = Uri.parse("content://" + getAuthority(context) + "/Installs");
        }
        return installContentUri;
    }

	/**
	 * Projection used by every dequeue method. getRequest finds columns by name, so their order
	 * here does not matter.
	 */
	static final String[] COLUMNS = {"_id", "fileLocation", "installType", "intentUri", "packageName", "resultCode", "status",};

    @Override
    public boolean onCreate() {
        LOG.d("Queue created");
        helper = new InstallQueueDb(getContext());
        return true;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        LOG.v("Delete for: " + uri);

        // The selection alone picks the rows. A null selection makes SQLiteDatabase.delete remove
        // every row.
        final int result = helper.getWritableDatabase().delete("install_queue", selection, selectionArgs);
        return result;
    }

    @Override
    public String getType(final Uri uri) {
        String result;

        final String query = uri.getQuery();
        // A query string that starts with "id=" marks a single-row URI. Any other URI, including
        // one with no query at all, is reported as a directory.
        if (query != null && query.startsWith("id=")) {
            result = "vnd.android.cursor.item/vnd.com.amazon.mas.client.install.Installs";
        } else {
            result = "vnd.android.cursor.dir/vnd.com.amazon.mas.client.install.Installs";
        }
        return result;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        LOG.v("Insert for: " + uri);

        // SQLiteDatabase.insert returns -1 instead of throwing when it cannot write the row, so
        // the returned URI then ends in -1.
        final long id = helper.getWritableDatabase().insert("install_queue", null, values);

        final Uri result = ContentUris.withAppendedId(uri, id);

        return result;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        LOG.v("Query for: " + uri);

        // Stays null if opening or querying the database throws SQLiteException. The exception is
        // only logged, and every static dequeue method checks for the null cursor.
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = helper.getReadableDatabase();
            cursor = db.query("install_queue", projection, selection, selectionArgs, null, null, sortOrder, null);
        } catch (SQLiteException e) {
            LOG.e("Could not open install queue database.", e);
        }

        return cursor;
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        LOG.v("Update for: " + uri);

        // The count returned here lets the static setters tell a missing id (0 rows) from a match
        // (1 row).
        final int rows =  helper.getWritableDatabase().update("install_queue", values, selection, selectionArgs);

		return rows;
    }

    /**
     * Adds a package to be installed.
     *
     * @param context  Context.
     * @param request The request to be enqueued.
     * @return the requestId of the requested installation.
     */
    public static long enqueue(final Context context, final InstallRequest request) {
        // status always starts as NOT_STARTED. The _id that SQLite assigns to the row becomes the
        // request id.
        final ContentValues values = new ContentValues();

        values.put("installType", request.getInstallType().name());

        // When the name is null it is left out, so the column stays NULL unless the archive check
        // below supplies a name.
        if (request.getPackageName() != null) {
    		values.put("packageName", request.getPackageName());
    	}

    	final File fileLocation = request.getFileLocation();
    	// With no file, an empty string is stored instead of NULL. getRequest still turns this
    	// value into a File object with an empty path.
    	if (fileLocation == null) {
    		values.put("fileLocation", "");
    	} else {
            final PackageManager packageManager = context.getPackageManager();
            // Reads the package name from the archive on disk. If the file parses, that name
            // overwrites the one taken from the request. If it does not parse, the request's name,
            // or no name, is kept.
            final PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(fileLocation.getAbsolutePath(), 0);
            if (packageArchiveInfo != null) {
                values.put("packageName", packageArchiveInfo.packageName);
            }
            values.put("fileLocation", fileLocation.getAbsolutePath());
    	}

        // The intent is flattened to a string here and parsed back with Intent.getIntent in
        // getRequest. Only what toURI encodes survives the round trip.
        values.put("intentUri", request.getIntent().toURI());

        values.put("status", InstallState.NOT_STARTED.toString());

        final Uri uri = context.getContentResolver().insert(getInstallContentUri(context), values);
        // The id is parsed from the last path segment of the URI built by insert, so /Installs/42
        // yields 42. If the resolver returns no URI, the method returns 0.
        long id = 0;
        if (uri != null) {
            id = Long.parseLong(uri.getLastPathSegment());
        }
        return id;
    }

    /**
     * Loads the row with this _id. Returns null when the cursor is null or no row matches, and
     * closes the cursor on every path.
     */
    public static InstallRequest dequeue(final Context context, final long requestId) {
        InstallRequest request = null;

        final String[] args = {String.valueOf(requestId)};
        final Cursor cursor = context.getContentResolver().query(getInstallContentUri(context), COLUMNS, "_id = ?", args, null);
        if (cursor == null) {
            return null;
        }

        try {

            if (cursor.moveToFirst()) {
                       request = getRequest(cursor);
            }

        } catch (final URISyntaxException e) {
            // A malformed stored intent becomes an unchecked exception, so callers see a failure
            // rather than a null request.
            throw new IllegalStateException("Could not dequeue request, bad intent persisted", e);
        } finally {
            cursor.close();
        }

        return request;
    }

    /**
     * Retrieves requests from the database related to a package whose installation is in progress
     * @return  the requests in the queue for the package that are in progress.
     */
    public static List<InstallRequest> dequeue(final Context context, final String packageName) {
        List<InstallRequest> requests;

        final String[] args = {packageName};
        // Matches rows for this package whose status equals the string form of IN_PROGRESS. The
        // package name is a bound argument, while the status value is written into the SQL text.
        final String selection = "packageName = ? AND " +
                                 "status" + " " + " IN " + "('" + InstallState.IN_PROGRESS.toString() + "')";

        final Cursor cursor = context.getContentResolver().query(getInstallContentUri(context), COLUMNS, selection, args, null);
        if (cursor == null) {
            // An unreadable database gives an empty list rather than null.
            return new ArrayList<InstallRequest>();
        }

        try {
            requests = getAllRequests(cursor);
        } catch (final URISyntaxException e) {
            throw new IllegalStateException("Could not dequeue request, bad intent persisted", e);
        } finally {
            cursor.close();
        }

        return requests;
    }


    /**
     * Retrieves the next pending request from the database.
     * @return  the next request in the queue that is neither complete nor failed, or null
     *          if none exist.
     */
    public static InstallRequest dequeueNext(final Context context) {
        InstallRequest request = null;

        // Pending means any status other than COMPLETE or FAILED, so both NOT_STARTED and
        // IN_PROGRESS rows qualify.
        final String selection =
                "status" + " NOT IN " + "('" +
                InstallState.COMPLETE.toString() + "','" +
                InstallState.FAILED.toString() + "')";

        // Sorting by ascending _id puts the oldest unfinished row first, and only that row is
        // turned into a request.
        final Cursor cursor = context.getContentResolver().query(getInstallContentUri(context), COLUMNS, selection, null, "_id ASC");
        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.moveToFirst()) {
                request = getRequest(cursor);
            }

        } catch (final URISyntaxException e) {
            throw new IllegalStateException("Could not dequeue request, bad intent persisted", e);
        } finally {
            cursor.close();
        }

        return request;
    }

    /**
     * Retrieves unfinished requests from the database.
     * @return  list of unfinished requests in the queue
     */

    public static List<InstallRequest> dequeueAll(final Context context) {
        List<InstallRequest> requests;

        final String selection =
                "status" + " NOT IN " + "('" +
                        InstallState.COMPLETE.toString() + "','" +
                        InstallState.FAILED.toString() + "')";

        // Same filter and order as dequeueNext, but every matching row is returned, oldest first.
        final Cursor cursor = context.getContentResolver().query(getInstallContentUri(context), COLUMNS, selection, null, "_id ASC");
        if (cursor == null) {
            return new ArrayList<InstallRequest>();
        }

        try {
            requests = getAllRequests(cursor);
        } catch (final URISyntaxException e) {
            throw new IllegalStateException("Could not dequeue request, bad intent persisted", e);
        } finally {
            cursor.close();
        }

        return requests;
    }



    private static List<InstallRequest> getAllRequests(final Cursor cursor) throws URISyntaxException {
        final List<InstallRequest> requests = new ArrayList<InstallRequest>();
        // moveToFirst is false on an empty cursor, so nothing is added and an empty list is
        // returned.
        if(cursor.moveToFirst()) {
            do{
                requests.add(getRequest(cursor));
            } while(cursor.moveToNext());
        }
        return requests;
    }

    private static InstallRequest getRequest(final Cursor cursor) throws URISyntaxException{
        final Intent intent = Intent.getIntent(cursor.getString(cursor.getColumnIndex("intentUri")));
        // valueOf throws IllegalArgumentException for a stored type that is not an InstallType
        // constant. No dequeue method catches it.
        final InstallRequest.InstallType installType = InstallRequest.InstallType.valueOf(cursor.getString(cursor.getColumnIndex("installType")));
        final String packageName = cursor.getString(cursor.getColumnIndex("packageName"));
        final String location = cursor.getString(cursor.getColumnIndex("fileLocation"));
        final long requestId = cursor.getLong(cursor.getColumnIndex("_id"));

        File fileLocation = null;
        // Only a NULL column gives a null File.
        if (location != null) {
            fileLocation = new File(location);
        }
        final InstallRequest.Builder builder = (new InstallRequest.Builder())
            .withInstallType(installType)
            .withPackageName(packageName)
            .withFileLocation(fileLocation);
        return builder.withIntent(intent).withRequestId(requestId).create();
    }

    /**
     * Replaces the stored intent of one row, so the next dequeue of that id rebuilds the request
     * with the new intent. Returns the number of rows changed, which is 0 or 1 because _id is the
     * primary key.
     */
    public static int setIntent(final Context context, final long requestId, final Intent intent){
        final ContentValues values = new ContentValues();

        values.put("intentUri", intent.toURI());

        final String[] args = {String.valueOf(requestId)};
        final int rows = context.getContentResolver().update(getInstallContentUri(context), values, "_id = ?", args);

        return rows;
    }

    /**
     * Records the state of the installation.
     * @param context   Context
     * @param requestId The requestId of the installation.
     * @param state          The installation state
     * @return the number of rows updated.
     */
    public static int setState(final Context context, final long requestId, final InstallState state) {
        LOG.d("Set state requested for: " + requestId + " to " + state);
        final ContentValues values = new ContentValues();

        // Status is stored as the state's string form, which is what the dequeue filters compare
        // against.
        values.put("status", state.toString());

        final String[] args = {String.valueOf(requestId)};
        final int rows = context.getContentResolver().update(getInstallContentUri(context), values, "_id = ?", args);

        return rows;
    }

    public static int setResult(final Context context, final long requestId, final InstallResult result) {
        LOG.d("Setting result for: " + requestId + " to " + result.getResultCode());
        final ContentValues values = new ContentValues();

        // Both columns are overwritten. A null package name in the result therefore clears the
        // name stored at enqueue time.
        values.put("packageName", result.getPackageName());
        values.put("resultCode", result.getResultCode());

        final String[] args = {String.valueOf(requestId)};
        final int rows = context.getContentResolver().update(getInstallContentUri(context), values, "_id = ?", args);

        return rows;
    }

    public static int setResult(final Context context, final long requestId, final String packageName, final int resultCode) {
        LOG.d("Setting result for: " + requestId + " to " + resultCode);
        final ContentValues values = new ContentValues();

        values.put("packageName", packageName);
        // The int code goes into a TEXT column, so SQLite keeps it as text.
        values.put("resultCode", resultCode);

        final String[] args = {String.valueOf(requestId)};
        final int rows = context.getContentResolver().update(getInstallContentUri(context), values, "_id = ?", args);

        return rows;
    }

    public static int removeRequest(final Context context, final long requestId) {
        final String[] args = { String.valueOf(requestId) };
        // Deletes the row outright, so later dequeue calls for this id return null.
        final int rows = context.getContentResolver().delete(getInstallContentUri(context), "_id = ?", args);
        return rows;
    }

    /**
     * Assigned in onCreate, which the framework runs before the other provider methods, and shared
     * by all of them.
     */
    private InstallQueueDb helper;

}
