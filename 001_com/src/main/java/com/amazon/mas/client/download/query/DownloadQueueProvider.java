/*
 * Exposes a single SQLite table of queued downloads through Android's ContentProvider interface.
 * Static helpers build the content authority from the host package name and the Downloads URI that
 * callers pass to a ContentResolver. onCreate makes a DatabaseHelper, which creates or upgrades
 * the table the first time query, insert, update or delete opens the database. Every data
 * operation targets the one table and ignores the URI, apart from insert using it to form the
 * returned row URI, so selection and selectionArgs alone pick the rows. The nested DownloadQueue
 * and DownloadQueueItem classes hold the database name, version and column names used by the
 * schema SQL.
 */
package com.amazon.mas.client.download.query;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.amazon.logging.Logger;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

public class DownloadQueueProvider extends ContentProvider {

	/**
	 * Both caches are filled on first use and kept for the life of the process; later calls return
	 * the cached value even when passed a different Context.
	 */
	private static String authority = null;
	private static Uri downloadContentUri = null;

	public synchronized static String getAuthority(Context context) {
		if (authority == null) {
			// For example, a package named com.example.app gives the authority
			// com.amazon.mas.client.download-com.example.app.
			authority = "com.amazon.mas.client.download-"
					+ context.getPackageName();
		}
		return authority;
	}

	public synchronized static Uri getDownloadContentUri(Context context) {
		if (downloadContentUri == null) {
			downloadContentUri = Uri.parse("content://"
					+ getAuthority(context) + "/Downloads");

		}
		return downloadContentUri;
	}

	private DatabaseHelper helper;

	@Override
	public boolean onCreate() {
		final ProfilerScope methodScope = Profiler
				.methodScopeStart(DownloadQueueProvider.class, "onCreate");
		try {
			helper = new DatabaseHelper(getTheContext());
			return true;
		} finally {
			Profiler.scopeEnd(methodScope);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(
				DownloadQueueProvider.class, "query");
		try {
			SQLiteDatabase db = helper.getReadableDatabase();
			// Grouping, having and limit are all null, so every row matching the selection comes
			// back, ordered by sortOrder.
			Cursor result = db.query(DownloadQueue.TABLE_NAME, projection,
					selection, selectionArgs, null, null, sortOrder, null);
			return result;
		} finally {
			Profiler.scopeEnd(methodScope);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(
				DownloadQueueProvider.class, "insert");
		try {
			SQLiteDatabase db = helper.getWritableDatabase();
			// SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
			// inserted; that value is appended to the caller's URI, so .../Downloads with id 7
			// becomes .../Downloads/7.
			long tempID = db.insert(DownloadQueue.TABLE_NAME, null, values);
			return ContentUris.withAppendedId(uri, tempID);
		} finally {
			Profiler.scopeEnd(methodScope);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(
				DownloadQueueProvider.class, "update");
		try {
			return helper.getWritableDatabase().update(DownloadQueue.TABLE_NAME,
					values, selection, selectionArgs);
		} finally {
			Profiler.scopeEnd(methodScope);
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(
				DownloadQueueProvider.class, "delete");
		try {
			// A null selection deletes every row in the table, as SQLiteDatabase.delete treats a
			// null where clause as matching all rows.
			int result = helper.getWritableDatabase().delete(DownloadQueue.TABLE_NAME,
					selection, selectionArgs);
			return result;
		} finally {
			Profiler.scopeEnd(methodScope);
		}
	}

	@Override
	public String getType(Uri uri) {
		final ProfilerScope methodScope = Profiler.methodScopeStart(
				DownloadQueueProvider.class, "getType");
		try {
			final String query = uri.getQuery();
			if (query != null && query.startsWith("id=")) {
				return "vnd.android.cursor.item/vnd.com.amazon.mas.client.download.Downloads";
			} else {
				return "vnd.android.cursor.dir/vnd.com.amazon.mas.client.download.Downloads";
			}
		} finally {
			Profiler.scopeEnd(methodScope);
		}
	}

	// This class creates the "helper" database used by this content provider.
	// It uses Android's generic SQL helper class - so this isn't related
	// to communication with the backend web service.
	static final class DatabaseHelper extends SQLiteOpenHelper {

		private static final Logger LOG = Logger
				.getLogger(DatabaseHelper.class);

		DatabaseHelper(final Context context) {
			// Passing the version constant lets SQLiteOpenHelper call onCreate for a new database
			// and onUpgrade when the stored version is lower.
			super(context, DownloadQueue.DATABASE_NAME, null,
					DownloadQueue.CURRENT_DATABASE_VERSION);
		}

		@Override
		public void onCreate(final SQLiteDatabase db) {

			// This column set must stay in step with DownloadQueueItem and with the upgrade steps
			// below, because onUpgrade rebuilds the table from this SQL for version 1 databases.
			final String createDBQuery = "CREATE TABLE " + DownloadQueue.TABLE_NAME + "("
					+ DownloadQueueItem._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "

					+ DownloadQueueItem.URL
					+ " TEXT, " + DownloadQueueItem.FILE_LOCATION + " TEXT, "

					+ DownloadQueueItem.ALLOWED_NETWORK_TYPES
					+ " INTEGER, " + DownloadQueueItem.DESCRIPTION + " TEXT, "

					+ DownloadQueueItem.USER_FLAGS + " INTEGER, "
					+ DownloadQueueItem.MIME_TYPE + " TEXT, "

					+ DownloadQueueItem.EXTRAS + " TEXT, "

					+ DownloadQueueItem.INTENT_CATEGORY + " TEXT, " + DownloadQueueItem.E_TAG
					+ " TEXT, "

					+ DownloadQueueItem.STATUS + " TEXT, "

					+ DownloadQueueItem.SIZE + " INTEGER, "

					+ DownloadQueueItem.BYTES_DOWNLOADED + " INTEGER, "
					+ DownloadQueueItem.STOPPED_BECAUSE + " TEXT, "
					+ DownloadQueueItem.CREATE_TIMESTAMP + " INTEGER, "
					+ DownloadQueueItem.DOWNLOAD_TITLE + " TEXT)";

			try {

				db.execSQL(createDBQuery);

			} catch (final SQLiteException e) {
				LOG.e("Error trying to create table", e);
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Version 1 data is discarded and the table is rebuilt with the full schema from
			// onCreate. A version 2 database keeps its rows and gains only the title column that
			// onCreate also defines.
			if (oldVersion == 1) {
				// delete data when upgrading from version 1
				LOG.w("Upgrade " + DownloadQueue.TABLE_NAME + " from " + oldVersion
						+ " to " + newVersion + ", deleting all old data");
				db.execSQL("DROP TABLE IF EXISTS " + DownloadQueue.TABLE_NAME);
				onCreate(db);
			} else if (oldVersion == 2) {
				// add column for title
				LOG.w("Upgrade " + DownloadQueue.TABLE_NAME + " from " + oldVersion
						+ " to " + newVersion + ", adding " + DownloadQueueItem.DOWNLOAD_TITLE + " column");
				db.execSQL("ALTER TABLE " + DownloadQueue.TABLE_NAME + " ADD COLUMN " + DownloadQueueItem.DOWNLOAD_TITLE + " TEXT");
			}
			
		}

	}

	/**
	 * onCreate builds the helper from this method rather than calling getContext directly, so a
	 * subclass in this package can supply another Context.
	 */
	Context getTheContext() {
		return getContext();
	}

	/* This is the schema for the DownloadQueue table */
	static final class DownloadQueue {
		private DownloadQueue() {
		}

		/* If you make any changes, you MUST update this version number */
		static final int CURRENT_DATABASE_VERSION = 3;

		/**
		 * This is the name of the database file that SQLiteOpenHelper opens in the app's database
		 * directory.
		 */
		static final String DATABASE_NAME = "downloadQueue";

		static final String TABLE_NAME = "download_queue";

	}

	/* This is the schema for an item in the DownloadQueue table */
	static final class DownloadQueueItem {
		private DownloadQueueItem() {
		}

		static final String _ID = "_id";
		static final String URL = "url";
		static final String FILE_LOCATION = "fileLocation";
		static final String ALLOWED_NETWORK_TYPES = "allowedNetworkTypes";
		static final String DESCRIPTION = "description";
		static final String USER_FLAGS = "userFlags";
		static final String MIME_TYPE = "mimeType";
		static final String EXTRAS = "extras";
		/* The categories on a received intent */
		static final String INTENT_CATEGORY = "intentCategories";
		static final String E_TAG = "eTag";
		static final String STATUS = "status";
		static final String SIZE = "size";
		static final String BYTES_DOWNLOADED = "bytesDownloaded";
		static final String STOPPED_BECAUSE = "stoppedBecause";
		static final String CREATE_TIMESTAMP = "createTimestamp";
		/* The title of the download */
		static final String DOWNLOAD_TITLE = "title";
		
	}

	public enum DOWNLOAD_STATES {
		NOT_STARTED, IN_PROGRESS, PAUSED, FAILED, COMPLETE,
	}

}
