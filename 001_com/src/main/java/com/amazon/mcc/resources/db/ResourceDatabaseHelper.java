package com.amazon.mcc.resources.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.amazon.logging.Logger;
import com.amazon.mcc.resources.devicestate.DeviceCountryOfResidence;
import com.amazon.mcc.resources.devicestate.DeviceFamily;
import com.amazon.mcc.resources.devicestate.DeviceLanguage;
import com.amazon.mcc.resources.devicestate.DeviceMarketPlace;
import com.amazon.mcc.resources.devicestate.DeviceOrientation;
import com.amazon.mcc.resources.devicestate.DeviceRegion;
import com.amazon.mcc.resources.devicestate.DeviceScreenDensity;
import com.amazon.mcc.resources.devicestate.DeviceScreenSize;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Helper class to manage database creation and version management
 */
public class ResourceDatabaseHelper extends SQLiteOpenHelper {
    private static final Logger LOG = Logger.getLogger("DynamicResources",
            ResourceDatabaseHelper.class);

    /**
     * The order matches both the property columns of the insert statement and the property
     * parameters of getBestFits.
     */
    public static final List<Class> SUPPORTED_DEVICE_PROPERTIES = Collections.unmodifiableList(Arrays.asList(
            DeviceMarketPlace.class, DeviceCountryOfResidence.class, DeviceScreenSize.class,
            DeviceScreenDensity.class, DeviceOrientation.class, DeviceFamily.class, DeviceLanguage.class,
            DeviceRegion.class));

    private final String databaseName;

    // Cached lists of the device property values. A value is stored in the
    // database as its index + 1; 0 stands for "any value".
    private static List<DeviceMarketPlace> marketPlaces = Arrays.asList(DeviceMarketPlace.values());
    private static List<DeviceCountryOfResidence> cors = Arrays.asList(DeviceCountryOfResidence.values());
    private static List<DeviceScreenSize> screenSizes = Arrays.asList(DeviceScreenSize.values());
    private static List<DeviceScreenDensity> screenDensities = Arrays.asList(DeviceScreenDensity.values());
    private static List<DeviceOrientation> orientations = Arrays.asList(DeviceOrientation.values());
    private static List<DeviceFamily> families = Arrays.asList(DeviceFamily.values());
    private static List<DeviceLanguage> languages = Arrays.asList(DeviceLanguage.values());
    private static List<DeviceRegion> regions = Arrays.asList(DeviceRegion.values());

    /**
     * Constructs a ResourceDatabaseHelper instance with this application's context and version number. Note: the
     * database file is deleted if a previously recorded version number differs from the current one.
     * 
     * @param context
     *            The application context
     * @param pathBuilder
     *            Builds the path of the database file
     */
    @Inject
    public ResourceDatabaseHelper(final Context context, final ResourcePathBuilder pathBuilder) {
        // Passing an absolute path as the name puts the file at that path. The schema version 2 is
        // also compared with LastVersionName below, so both must change together.
        super(context, pathBuilder.getFilePath("res.db", null).getAbsolutePath(),
                null, 2);

        this.databaseName = pathBuilder.getFilePath("res.db", null).getAbsolutePath();

        final SharedPreferences prefs = context.getSharedPreferences("resources",
                Context.MODE_PRIVATE);

        // -1 is the default when no version has been recorded.
        int versionOfLastAppStore = prefs.getInt("LastVersionName", -1);

        // Delete database if version number differs, but not if there
        // isn't a previous version (avoid on first run)
        if ((versionOfLastAppStore != -1) && (versionOfLastAppStore != 2)
                && (this.getDatabaseFile().exists())) {
            // The delete runs before anything opens the file, so the next open recreates it
            // through onCreate. A failed delete is only logged, and the old file stays.
            boolean result = this.getDatabaseFile().delete();
            LOG.d("Database deletion attempted on version change. Result: " + result);
        }

    }

    /**
     * The column order here fixes the bind positions 1 to 12 used in
     * constructResourceVariationInsertStatement.
     */
    public static SQLiteStatement getCompiledInsertStatement(final SQLiteDatabase database) {
        // Return a compiled statement for inserting a variation
        return database
                .compileStatement("INSERT INTO variation (key_id,value,pfm,cor,screensize,screendens,orientation,"
                        + "family,language,region,destination,hash) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
    }

    /**
     * Adds the key of the given variation to the keys table, replacing an existing entry.
     * 
     * @return The row id of the key
     */
    public static long addResource(final SQLiteDatabase database, final ResourceVariation resource) {
        long keyId;

        ContentValues keyValues = new ContentValues();
        keyValues.put("key", resource.getResourceId());

        // With CONFLICT_REPLACE, an existing key row is deleted and reinserted under a new
        // autoincrement _id. Variations must use the returned id, because rows holding the old id
        // no longer join.
        keyId = database.insertWithOnConflict("keys", null, keyValues,
                SQLiteDatabase.CONFLICT_REPLACE);

        return keyId;
    }

    /**
     * Replace the question marks from the passed compiled insert statment with all the parameters.
     * 
     * @param compiledInsertStatment
     * @param keyId
     * @param value
     * @param marketplace
     * @param cor
     * @param screenSize
     * @param screenDensity
     * @param orientation
     * @param family
     * @param language
     * @param region
     * @param path
     * @param hash
     * @return The bound statement, or null if binding failed.
     */
    public static SQLiteStatement constructResourceVariationInsertStatement(
            SQLiteStatement compiledInsertStatment, final long keyId, final String value,
            final DeviceMarketPlace marketplace, final DeviceCountryOfResidence cor, final DeviceScreenSize screenSize,
            final DeviceScreenDensity screenDensity, final DeviceOrientation orientation, final DeviceFamily family,
            final DeviceLanguage language, final DeviceRegion region, final String path, final String hash) {

        try {
            // All properties must be set as they are all
            // database search keys

            compiledInsertStatment.bindLong(1, keyId);
            compiledInsertStatment.bindString(2, value);
            // null becomes 0 ("any"). A value missing from the list also becomes 0, because
            // indexOf returns -1. The third marketplace value is stored as 3.
            compiledInsertStatment.bindLong(3, ((marketplace == null) ? 0 : marketPlaces.indexOf(marketplace) + 1));
            compiledInsertStatment.bindLong(4, ((cor == null) ? 0 : cors.indexOf(cor) + 1));
            compiledInsertStatment.bindLong(5, ((screenSize == null) ? 0 : screenSizes.indexOf(screenSize) + 1));
            compiledInsertStatment.bindLong(6, ((screenDensity == null) ? 0 : screenDensities.indexOf(screenDensity)
                    + 1));
            compiledInsertStatment
                    .bindLong(7, ((orientation == null) ? 0 : orientations.indexOf(orientation) + 1));
            compiledInsertStatment.bindLong(8, ((family == null) ? 0 : families.indexOf(family) + 1));
            compiledInsertStatment.bindLong(9, ((language == null) ? 0 : languages.indexOf(language) + 1));
            compiledInsertStatment.bindLong(10, ((region == null) ? 0 : regions.indexOf(region) + 1));
            // destination and hash are nullable columns, so a null is bound with bindNull. value
            // is NOT NULL and is always bound as a string.
            if (path != null) {
                compiledInsertStatment.bindString(11, path);
            } else {
                compiledInsertStatment.bindNull(11);
            }
            if (hash != null) {
                compiledInsertStatment.bindString(12, hash);
            } else {
                compiledInsertStatment.bindNull(12);
            }
        } catch (Exception e) {
            // A null statement or a null value bound as a string ends up
            // here; the caller gets null instead of a statement.
            compiledInsertStatment = null;
        }
        return compiledInsertStatment;
    }

    /**
     * Return a map of all the keys and and their best possible variation values for all known keys.
     * 
     * @param database
     *            Database to parse.
     * @param marketplace
     * @param cor
     * @param screenSize
     * @param screenDen
     * @param orientation
     * @param family
     * @param language
     * @param region
     * @return A Map of all keys to their best matching value, or null.
     */
    public static Map<String, String> getBestFits(final SQLiteDatabase database,
            final DeviceMarketPlace marketplace, final DeviceCountryOfResidence cor, final DeviceScreenSize screenSize,
            final DeviceScreenDensity screenDen, final DeviceOrientation orientation,
            final DeviceFamily family, final DeviceLanguage language, final DeviceRegion region) {

        ProfilerScope prof = Profiler.methodScopeStart(ResourceDatabaseHelper.class, "getBestFits");
        try {
            Cursor c;

            /*
             * This query performs an inner-join to return the matching variations for each resource in the format
             * resource string | variation string. The variations are ORDERED by best specification, so the first row
             * seen for each key holds its best value.
             */
            String query = "SELECT k.key, v.value FROM keys as k INNER JOIN variation as v ON k._id = v.key_id"
                    + " WHERE (v.pfm = ? or v.pfm = 0) and (v.cor = ? or v.cor = 0)"
                    + " and (v.screensize = ? or v.screensize = 0) and (v.screendens = ? or v.screendens=0)"
                    + " and (v.orientation = ? or v.orientation = 0) and (v.language = ? or v.language = 0)"
                    + " and (v.region = ? or v.region = 0) and (v.family = ? or v.family = 0)"
                    + " ORDER BY pfm desc, cor desc, screensize desc, screendens desc, orientation desc, family desc,"
                    + " language desc, region desc, key asc";

            // These must follow the order of the ? marks: pfm, cor, screensize, screendens,
            // orientation, language, region, family. Here family comes last, unlike the parameter
            // list. A null property becomes -1 + 1 = 0, so only "any" rows match for it.
            String[] args = { Integer.toString(marketPlaces.indexOf(marketplace) + 1),
                    Integer.toString(cors.indexOf(cor) + 1), Integer.toString(screenSizes.indexOf(screenSize) + 1),
                    Integer.toString(screenDensities
                            .indexOf(screenDen) + 1), Integer.toString(orientations.indexOf(orientation) + 1),
                            Integer.toString(languages.indexOf(language) + 1), Integer.toString(regions.indexOf(region) + 1),
                            Integer.toString(families.indexOf(family) + 1),

            };
            c = database.rawQuery(query, args);
            if (c == null) {
                // The caller gets null, not an empty map, in this case.
                return null;
            }
            Map<String, String> bestFits = new HashMap<String, String>();

            // Only the first row seen for each key is kept. Columns earlier in ORDER BY dominate:
            // a row with a matching pfm sorts before a pfm = 0 row, whatever the later columns
            // hold. orientation sorts descending too, so a matching row comes before a 0 row.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                String key = c.getString(0);
                if (!bestFits.containsKey(key)) {
                    bestFits.put(key, c.getString(1));
                } // we already inserted the best key.
            }
            c.close();

            return bestFits;
        } finally {
            Profiler.scopeEnd(prof);
        }

    }

    private static String createIndexCommand(final String table, final String field) {
        // The index name is the field plus "_idx". Index names are unique per database, so each
        // field can be indexed only once.
        return " create index " + field + "_idx ON " + table + " (" + field + "); ";
    }

    @Override
    public void onCreate(final SQLiteDatabase database) {
        // The unique constraint on key is what CONFLICT_REPLACE in addResource acts on.
        database.execSQL("create table keys(_id integer primary key autoincrement, key text unique);");

        database.execSQL("create table variation(_id integer primary key autoincrement, key_id integer not null, "
                + "value text not null, pfm integer not null, cor integer not null, screensize integer not null, "
                + "screendens integer not null, orientation integer not null, family integer not null, "
                + "language integer not null, region integer not null, destination text, hash text);");

        // Create table indecies
        database.execSQL(INDEX_SETUP);

    }

    static final String INDEX_SETUP = createIndexCommand("variation",
            "pfm")
            + createIndexCommand("variation", "cor")
            + createIndexCommand("variation", "screensize")
            + createIndexCommand("variation", "screendens") + createIndexCommand(
                    "variation",
                    "family")
                    + createIndexCommand("variation", "language")
                    + createIndexCommand("variation", "region")
                    + createIndexCommand("variation", "orientation");

    @Override
    public void onUpgrade(final SQLiteDatabase database, final int previoiusVersion, final int newVersion) {

    }

    /**
     * Gets a writable copy of this database and creates a directory path if it does not exist.
     * 
     * @return A writable SQLiteDatabase
     */
    public synchronized SQLiteDatabase createAndGetWritableDatabase() {
        // The file can live outside the default database directory, so its parent directories are
        // created first. A mkdirs failure is only logged, and the open is still attempted.
        File databaseFile = this.getDatabaseFile();

        if (!databaseFile.getParentFile().exists()) {
            if (!databaseFile.getParentFile().mkdirs()) {
                LOG.e("Could not create database directory for dynamic resources: " + databaseFile.getParent());
            }
        }
        return super.getWritableDatabase();
    }

    public boolean dbExists() {
        // This checks only that the file exists. It does not open or validate the database.
        return this.getDatabaseFile().exists();
    }

    public File getDatabaseFile() {
        return new File(this.databaseName);
    }

    /**
     * Return a compiled statement which deletes all variations of a key
     * 
     * @param database
     *            The database
     * @return A compiled delete statement
     */
    public static SQLiteStatement getCompiledDeleteStatement(final SQLiteDatabase database) {
        // Variations are matched by key text through the keys table. key is unique, so at most one
        // key's variations are removed.
        return database.compileStatement("DELETE FROM variation WHERE key_id in (SELECT _id FROM keys WHERE key = ?)");
    }

    /**
     * Binds the compiledDeleteStatement to remove the entries from the database.
     * 
     * @param compiledDeleteStatement
     * @param resourceKey
     * @return An Database SQLStatement. returned null if binding failed.
     */
    public static SQLiteStatement constructDeleteVariationStatement(
            SQLiteStatement compiledDeleteStatement, final String resourceKey) {
        // A null statement or a null key leads to a null return instead of an exception.
        try {
            compiledDeleteStatement.bindString(1, resourceKey);
        } catch (Exception e) {
            compiledDeleteStatement = null;
        }
        return compiledDeleteStatement;
    }
}
