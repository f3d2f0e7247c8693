package com.amazon.mas.client.iap.datastore;

import android.database.sqlite.SQLiteDatabase;

/**
 * One step of a table's schema, applied when the IAP database is brought to this step's version.
 */
public abstract class Migration {

    private final int version;

    protected Migration(final int version) {
        this.version = version;
    }

    /**
     * The database version from which on this step is part of the schema.
     */
    public int getVersion() {
        return version;
    }

    /**
     * Applies the step.
     *
     * @param db the database to change
     * @param old_db the database as it was before; the same database when it is changed in place
     */
    public abstract void performMigration(SQLiteDatabase db, SQLiteDatabase old_db);
}
