/*
 * Owns the SQLite file behind the install queue and defines its one install_queue table, in which
 * every column except the integer _id primary key is TEXT. SQLiteOpenHelper calls onCreate when
 * the file does not exist yet and onUpgrade when the stored version is lower than
 * INSTALL_DB_VERSION.
 */
package com.amazon.mas.client.install.queue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.logging.Logger;

class InstallQueueDb extends SQLiteOpenHelper {
    private static final String INSTALL_DB = "installQueue";
    /**
     * Raising this number makes the next open run onUpgrade, which throws away every queued row.
     */
    private static final int INSTALL_DB_VERSION = 2;

    private static final Logger LOG = Logger.getLogger("Install", InstallQueueDb.class);

    InstallQueueDb(final Context context){
        super(context, INSTALL_DB, null, INSTALL_DB_VERSION);
        LOG.v("Database " + INSTALL_DB + " at version " + INSTALL_DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        LOG.v("Creating database " + INSTALL_DB);
        db.execSQL("CREATE TABLE install_queue(_id INTEGER PRIMARY KEY, installType TEXT, fileLocation TEXT, intentUri TEXT, status TEXT, packageName TEXT, resultCode TEXT )");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Recreates the table; existing rows are dropped.
        db.execSQL("DROP TABLE install_queue");

        db.execSQL("CREATE TABLE install_queue(_id INTEGER PRIMARY KEY, installType TEXT, fileLocation TEXT, intentUri TEXT, status TEXT, packageName TEXT, resultCode TEXT )");
    }
}
