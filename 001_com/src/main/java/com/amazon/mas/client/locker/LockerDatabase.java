/*
 * Defines the SQLite schema of the locker database: three tables (apps, entitlements,
 * content_metadata) and two delete triggers that tie apps and entitlements together by ASIN.
 * Android's SQLiteOpenHelper calls onCreate when the file does not yet exist, and that builds the
 * version 7 schema directly. It calls onUpgrade when an existing file carries a lower version, and
 * that adds the columns each later version introduced. The Tables enum supplies the table names
 * that other code splices into SQL, and deleteDatabase lets a caller remove the whole file.
 */
package com.amazon.mas.client.locker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.amazon.logging.Logger;

public class LockerDatabase extends SQLiteOpenHelper {

    private static final Logger LOG = Logger.getLogger(LockerDatabase.class);

    /**
     * Any schema change needs this raised together with a matching oldVersion step in onUpgrade
     * and the same column in onCreate; otherwise fresh installs and upgraded installs end up with
     * different columns.
     */
    private static final int DATABASE_VERSION = 7;
    private static final String DATABASE_NAME = "locker.db";

    /**
     * Each constant's name is used directly as the trigger name in the CREATE TRIGGER text built
     * in onCreate.
     */
    public enum Triggers {
        ENTITLEMENTS_DELETE,
        APPS_DELETE
    }

    /**
     * Each constant's toString gives its SQL table expression. APPS_JOIN_ENTITLEMENTS is built
     * from the earlier APPS and ENTITLEMENTS constants, which are already initialised when it is
     * constructed, so it reads "apps INNER JOIN entitlements ON apps.<asin column> =
     * entitlements.<asin column>". That lets it stand wherever a table name is expected in a FROM
     * clause.
     */
    public enum Tables {
        /**
         * Defines the apps table and its columns
         */
        APPS("apps"),

        /**
         * Defines the entitlements table and its columns
         */
        ENTITLEMENTS("entitlements"),

        /**
         * Defines the content_metadata table and its columns
         */
        CONTENT_METADATA("content_metadata"),

        /**
         * Defines an inner join of the apps and entitlements tables
         */
        APPS_JOIN_ENTITLEMENTS(APPS + " INNER JOIN " + ENTITLEMENTS + " ON " + APPS + "."
                + LockerContract.Apps.ASIN + " = " + ENTITLEMENTS + "." + LockerContract.Entitlements.ASIN);

        /**
         * The literal SQL text returned by toString, so concatenating a constant into SQL yields
         * this value rather than the enum name.
         */
        private final String table;

        private Tables(final String table) {
            this.table = table;
        }

        @Override
        public String toString() {
            return table;
        }
    }

    /**
     * Only names the file and version; the file is opened or created lazily on the first
     * getReadableDatabase or getWritableDatabase call, which is when onCreate or onUpgrade runs.
     */
    public LockerDatabase(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only for a new file, so it must already contain every column that the upgrade steps
     * add; each table gets an autoincrement _id.
     */
    @Override
    public void onCreate(final SQLiteDatabase db) {
        String createTableSql = null;

        LOG.v("creating tables for locker.db");

        // Create apps table
        createTableSql = "CREATE TABLE " + Tables.APPS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LockerContract.Apps.ASIN + " TEXT NOT NULL, "
                + LockerContract.Apps.PACKAGE_NAME + " TEXT NOT NULL, "
                + LockerContract.Apps.APP_NAME + " TEXT NOT NULL, "
                + LockerContract.Apps.APP_NAME_PRONUNCIATION + " TEXT, "
                + LockerContract.Apps.IS_COMPATIBLE + " INT, "
                + LockerContract.Apps.IS_INSTALLED + " INT, "
                + LockerContract.Apps.STATE + " TEXT, "
                + LockerContract.Apps.LOCAL_STATE + " TEXT, "
                + LockerContract.Apps.UPDATE_STUCK_REASONS + " TEXT, "
                + LockerContract.Apps.INSTALLED_CONTENT_ID + " TEXT, "
                + LockerContract.Apps.LATEST_CONTENT_ID + " TEXT, "
                + LockerContract.Apps.INSTALLED_VERSION + " TEXT, "
                + LockerContract.Apps.LATEST_VERSION + " TEXT, "
                + LockerContract.Apps.APP_CONTENT_TYPE + " TEXT, "
                + LockerContract.Apps.DELIVERY_TYPE + " TEXT, "
                + LockerContract.Apps.ICON_IMG_URL + " TEXT, "
                + LockerContract.Apps.MAIN_IMG_URL + " TEXT, "
                + LockerContract.Apps.CONTROLLER_TYPE + " TEXT, "
                + LockerContract.Apps.CONTROLLER_TYPE_LIST + " TEXT, "
                + LockerContract.Apps.NEW_PERMISSIONS + " TEXT, "
                + LockerContract.Apps.INSTALL_DATE + " INT, "
                + LockerContract.Apps.PERMISSIONS + " TEXT, "
                + LockerContract.Apps.VERSION + " TEXT, "
                + LockerContract.Apps.RELEASE_CHANGES + " TEXT, "
                + LockerContract.Apps.REMOTE_DATA + " TEXT, "
                + LockerContract.Apps.MODIFIED_DATE + " INT NOT NULL, "
                + LockerContract.Apps.INSTALL_TYPE + " TEXT, "
                + "UNIQUE (" + LockerContract.Apps.ASIN + ") ON CONFLICT ABORT);";
        // apps allows one row per ASIN; a second insert with the same ASIN aborts with a
        // constraint error instead of replacing the row, and the provider treats that error as
        // "row already exists".
        db.execSQL(createTableSql);

        // Create entitlements table
        createTableSql = "CREATE TABLE " + Tables.ENTITLEMENTS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LockerContract.Entitlements.ECID + " TEXT NOT NULL, "
                + LockerContract.Entitlements.ASIN + " TEXT NOT NULL, "
                + LockerContract.Entitlements.PACKAGE_NAME + " TEXT, "
                + LockerContract.Entitlements.LAST_ACCESS_DATE + " INT, "
                + "UNIQUE (" + LockerContract.Entitlements.ASIN + ", " + LockerContract.Entitlements.ECID + ") ON CONFLICT ABORT);";
        // Entitlements are unique per pair of ASIN and ECID, so the same ASIN may appear once for
        // each distinct ECID value.
        db.execSQL(createTableSql);

        // Create content_metadata table
        createTableSql = "CREATE TABLE " + Tables.CONTENT_METADATA + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + LockerContract.ContentMetadata.CONTENT_ID + " TEXT NOT NULL, "
                + LockerContract.ContentMetadata.ASIN + " TEXT NOT NULL, "
                + LockerContract.ContentMetadata.PRODUCT_VERSION + " TEXT, "
                + LockerContract.ContentMetadata.PACKAGE_NAME + " TEXT, "
                + LockerContract.ContentMetadata.KIWI_VERSION + " TEXT, "
                + LockerContract.ContentMetadata.SIGNATURE + " TEXT, "
                + LockerContract.ContentMetadata.REMOTE_DATA + " TEXT, "
                + LockerContract.ContentMetadata.MODIFIED_DATE + " INT NOT NULL, "
                + "UNIQUE (" + LockerContract.ContentMetadata.ASIN + ", " + LockerContract.ContentMetadata.CONTENT_ID + ") ON CONFLICT ABORT);";
        // content_metadata rows are unique per pair of ASIN and content id.
        db.execSQL(createTableSql);

        // Deleting an app row removes every entitlement with the same ASIN, so no entitlement
        // outlives its app.
        String createTrigger = "CREATE TRIGGER " + Triggers.ENTITLEMENTS_DELETE
                + " AFTER DELETE ON " + Tables.APPS
                + " BEGIN DELETE FROM " + Tables.ENTITLEMENTS + " WHERE " + Tables.ENTITLEMENTS + "." + LockerContract.Entitlements.ASIN + "=old." + LockerContract.Apps.ASIN + "; END;";
        db.execSQL(createTrigger);

        // Deleting an entitlement removes the app row only when it was the last entitlement left
        // for that ASIN. For example, with two entitlements for one ASIN, deleting the first
        // leaves the app and deleting the second removes it. When an app deletion cascades through
        // the first trigger, the app row is already gone, so this delete matches nothing.
        createTrigger = "CREATE TRIGGER " + Triggers.APPS_DELETE
                + " AFTER DELETE ON " + Tables.ENTITLEMENTS
                + " WHEN 0 = (SELECT COUNT() FROM " + Tables.ENTITLEMENTS + " WHERE " + LockerContract.Entitlements.ASIN + "=old." + LockerContract.Entitlements.ASIN + ") "
                + " BEGIN DELETE FROM " + Tables.APPS + " WHERE " + Tables.APPS + "." + LockerContract.Apps.ASIN + "=old." + LockerContract.Entitlements.ASIN + "; END;";
        db.execSQL(createTrigger);
    }

    /**
     * Each step tests only oldVersion, and the steps run in ascending order, so a database several
     * versions behind gets every missing step in sequence. For example, from version 4 the steps
     * for 5, 6 and 7 run, adding the install date column, then the permissions, version and
     * release changes columns, then the install type column. newVersion is only logged.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion){

        LOG.i("upgrading db from v" + oldVersion + " to v" + newVersion);

        if(oldVersion < 2){
            upgradeAddControllerType(db);
        }

        if(oldVersion < 3){
            upgradeAddNewPermissions(db);
        }

        if(oldVersion < 4){
            upgradeAddControllerTypeList(db);
        }

        if(oldVersion < 5) {
            upgradeAddInstallDate(db);
        }

        if(oldVersion < 6) {
            upgradeAddAsinDetails(db);
        }

        if (oldVersion < 7) {
            upgradeAddInstallType(db);
        }
    }

    private void upgradeAddControllerType(SQLiteDatabase db){
        LOG.i("add controller_type column to apps table.");

        String controllerTypeSql = "ALTER TABLE " + Tables.APPS + " ADD COLUMN " + LockerContract.Apps.CONTROLLER_TYPE + " TEXT;";

        db.execSQL(controllerTypeSql);

    }

    private void upgradeAddNewPermissions(SQLiteDatabase db){
        LOG.i("add new_permissions column to apps table.");

        String newPermissionsSql = "ALTER TABLE " + Tables.APPS + " ADD COLUMN " + LockerContract.Apps.NEW_PERMISSIONS + " TEXT;";

        db.execSQL(newPermissionsSql);

    }

    private void upgradeAddControllerTypeList(SQLiteDatabase db){
        LOG.i("add controller_type_list column to apps table.");

        String controllerTypeListSql = "ALTER TABLE " + Tables.APPS + " ADD COLUMN " + LockerContract.Apps.CONTROLLER_TYPE_LIST + " TEXT;";

        db.execSQL(controllerTypeListSql);
    }

    private void upgradeAddInstallDate(SQLiteDatabase db){
        LOG.i("add install_date column to apps table.");

        String installDateSql = "ALTER TABLE " + Tables.APPS + " ADD COLUMN " + LockerContract.Apps.INSTALL_DATE + " INT;";

        db.execSQL(installDateSql);
    }

    /**
     * Version 6 added three columns; execSQL runs a single statement, so each ALTER TABLE is
     * issued in its own call.
     */
    private void upgradeAddAsinDetails(SQLiteDatabase db){
        LOG.i("add permissions, version, and release_changes columns to apps table.");

        String addPermissionsSql = "ALTER TABLE " + Tables.APPS + " ADD COLUMN " + LockerContract.Apps.PERMISSIONS + " TEXT; ";
        String addVersionSql = "ALTER TABLE " + Tables.APPS + " ADD COLUMN " + LockerContract.Apps.VERSION + " TEXT; ";
        String addReleaseChangesSql = "ALTER TABLE " + Tables.APPS + " ADD COLUMN " + LockerContract.Apps.RELEASE_CHANGES + " TEXT; ";

        db.execSQL(addPermissionsSql);
        db.execSQL(addVersionSql);
        db.execSQL(addReleaseChangesSql);

    }

    private void upgradeAddInstallType(SQLiteDatabase db) {
        LOG.i("add install_type column to apps table");

        String addInstallTypeSql = "ALTER TABLE " + Tables.APPS + " ADD COLUMN " + LockerContract.Apps.INSTALL_TYPE + " TEXT;";

        db.execSQL(addInstallTypeSql);
    }

    /**
     * Removes the database file through the Context. The provider closes its helper before this
     * and builds a new one afterward, so the next access recreates the file through onCreate.
     */
    public static void deleteDatabase(final Context context) {
        context.deleteDatabase(DATABASE_NAME);
    }
}
