/*
 * Runs one resource update as a template. update asks the subclass for a manifest, then for the
 * variations to apply. It writes them into the resource database, stores the manifest's version in
 * the shared preferences, and finally notifies the subclass. The write groups variations by
 * resource id. Within a single transaction it deletes each resource's old variations, adds the key
 * row, and inserts every variation with its eight device properties. Any failure rolls back the
 * whole write and leaves the preferences untouched.
 */
package com.amazon.mcc.resources.service.updates;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.amazon.logging.Logger;
import com.amazon.mcc.resources.db.ResourceDatabaseHelper;
import com.amazon.mcc.resources.db.ResourceVariation;
import com.amazon.mcc.resources.devicestate.DeviceCountryOfResidence;
import com.amazon.mcc.resources.devicestate.DeviceFamily;
import com.amazon.mcc.resources.devicestate.DeviceLanguage;
import com.amazon.mcc.resources.devicestate.DeviceMarketPlace;
import com.amazon.mcc.resources.devicestate.DeviceOrientation;
import com.amazon.mcc.resources.devicestate.DeviceRegion;
import com.amazon.mcc.resources.devicestate.DeviceScreenDensity;
import com.amazon.mcc.resources.devicestate.DeviceScreenSize;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.mcc.resources.service.updates.json.Manifest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One way of updating the resources: a subclass finds the manifest and the variations to apply, and
 * this base writes them into the resource database, each updated resource's old variations replaced.
 */
public abstract class ResourceUpdateDelegate {

    private static final Logger LOG = Logger.getLogger("DynamicResources", ResourceUpdateDelegate.class);

    private final SharedPreferences sharedPreferences;

    private final ResourcePathBuilder pathBuilder;

    protected ResourceUpdateDelegate(final SharedPreferences sharedPreferences, final ResourcePathBuilder pathBuilder) {
        this.sharedPreferences = sharedPreferences;
        this.pathBuilder = pathBuilder;
    }

    protected SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    protected ResourcePathBuilder getPathBuilder() {
        return pathBuilder;
    }

    /**
     * @return the manifest of the update, or null when there is nothing to update
     */
    protected abstract Manifest getManifest(Context context, Intent intent) throws ResourceUpdateFailureException;

    /**
     * @return the variations of the manifest to write into the database
     */
    protected abstract List<ResourceVariation> handleUpdate(Context context, Intent intent, Manifest manifest)
            throws ResourceUpdateFailureException;

    /**
     * Called once the variations are in the database.
     */
    protected abstract void updateComplete(Context context, Intent intent, Manifest manifest,
            List<ResourceVariation> processedVariations);

    /**
     * Runs the update: the manifest's variations are written into the database and its version is kept
     * as the static content version.
     *
     * @return whether the resources changed
     * @throws ResourceUpdateFailureException if the update could not be made
     */
    public boolean update(final Context context, final Intent intent) throws ResourceUpdateFailureException {
        final Manifest manifest = getManifest(context, intent);
        // A null manifest means there is nothing to update: the database and the preferences are
        // left as they are.
        if (manifest == null) {
            return false;
        }
        final List<ResourceVariation> variations = handleUpdate(context, intent, manifest);
        // The write comes before the preferences, so a failed write throws before the stored
        // content version changes.
        write(context, variations);
        // Both values go into one commit; "LastVersionName" is always set to 2.
        sharedPreferences.edit().putString("staticContentVersion", manifest.getVersion())
                .putInt("LastVersionName", 2).commit();
        // Subclasses are notified only after the database and the preferences both hold the new
        // state.
        updateComplete(context, intent, manifest, variations);
        LOG.i("Resources updated to string set " + manifest.getVersion());
        // This reports a change even when the manifest had no variations.
        return true;
    }

    private void write(final Context context, final List<ResourceVariation> variations)
            throws ResourceUpdateFailureException {
        // Insertion order is kept, so groups follow the first appearance of each id: ids a, b, a
        // give a:[a1, a2] then b:[b1], and the database is written in that order.
        final Map<String, List<ResourceVariation>> byKey = new LinkedHashMap<String, List<ResourceVariation>>();
        for (final ResourceVariation variation : variations) {
            if (!byKey.containsKey(variation.getResourceId())) {
                byKey.put(variation.getResourceId(), new ArrayList<ResourceVariation>());
            }
            byKey.get(variation.getResourceId()).add(variation);
        }

        final SQLiteDatabase database = new ResourceDatabaseHelper(context, pathBuilder).createAndGetWritableDatabase();
        SQLiteStatement delete = null;
        SQLiteStatement insert = null;
        try {
            // Everything below is one transaction: a throw anywhere skips
            // setTransactionSuccessful, and endTransaction then rolls back every delete and
            // insert.
            database.beginTransaction();
            // Both statements are compiled once and rebound for each resource and each variation.
            delete = ResourceDatabaseHelper.getCompiledDeleteStatement(database);
            insert = ResourceDatabaseHelper.getCompiledInsertStatement(database);
            for (final Map.Entry<String, List<ResourceVariation>> resource : byKey.entrySet()) {
                // The old variations go before the key row is replaced, while they still join it.
                ResourceDatabaseHelper.constructDeleteVariationStatement(delete, resource.getKey()).executeUpdateDelete();
                // The key row is built from the group's first variation, and the id it returns
                // links every variation of that group.
                final long keyId = ResourceDatabaseHelper.addResource(database, resource.getValue().get(0));
                for (final ResourceVariation v : resource.getValue()) {
                    final SQLiteStatement statement = ResourceDatabaseHelper.constructResourceVariationInsertStatement(
                            insert, keyId, v.getValue(), v.getProperty(DeviceMarketPlace.class),
                            v.getProperty(DeviceCountryOfResidence.class), v.getProperty(DeviceScreenSize.class),
                            v.getProperty(DeviceScreenDensity.class), v.getProperty(DeviceOrientation.class),
                            v.getProperty(DeviceFamily.class), v.getProperty(DeviceLanguage.class),
                            v.getProperty(DeviceRegion.class), v.getDestination(), null);
                    // A variation that cannot be bound aborts the whole update, which rolls back
                    // resources already written in this transaction.
                    if (statement == null) {
                        throw new ResourceUpdateFailureException("Could not write the variation of " + v.getResourceId());
                    }
                    statement.executeInsert();
                }
            }
            database.setTransactionSuccessful();
        } finally {
            // Each statement is null here if its compilation threw, so it is closed only if it was
            // created.
            if (delete != null) {
                delete.close();
            }
            if (insert != null) {
                insert.close();
            }
            // The transaction is committed only if it was marked successful; otherwise it is
            // rolled back. The database is closed in either case.
            database.endTransaction();
            database.close();
        }
    }
}
