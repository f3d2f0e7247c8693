/*
 * Builds a map from resource id to the value that best fits the current device state, and keeps it
 * until that state changes. getCurrentResources reads the map from the SQLite cache when the build
 * is not a developer build, the stored APK version matches the installed one and the database file
 * exists. Otherwise it parses the assets manifest, scores variations in getBestFitsFromAssets and
 * asks ResourceUpdateService to rebuild the database. previousState and currentResources are
 * shared between calls and only change inside the synchronized method.
 */
package com.amazon.mcc.resources;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import com.amazon.logging.Logger;
import com.amazon.mas.client.BuildDetector;
import com.amazon.mas.client.BuildType;
import com.amazon.mcc.resources.db.ResourceDatabaseHelper;
import com.amazon.mcc.resources.db.ResourceVariation;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceState;
import com.amazon.mcc.resources.devicestate.AppstoreDeviceStateProvider;
import com.amazon.mcc.resources.devicestate.DeviceProperty;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.mcc.resources.service.ResourceUpdateService;
import com.amazon.mcc.resources.service.updates.json.Manifest;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Reads and caches resources from the Resources database or from the assets manifest
 */
@Singleton
class ResourceProvider {

    private static final Logger LOG = Logger.getLogger(ResourceProvider.class);

    /**
     * Set only after currentResources has been filled for that state, so a matching state means
     * the cached map belongs to it.
     */
    private volatile AppstoreDeviceState previousState = null;

    /**
     * Replaced as a whole on each rebuild, never changed in place here.
     */
    private Map<String, String> currentResources = null;

    private final Context context;

    private final AppstoreDeviceStateProvider appstoreDeviceStateProvider;

    private final ResourcePathBuilder pathBuilder;

    private final SharedPreferences sharedPreferences;

    private final BuildDetector buildDetector;

    @Inject
    public ResourceProvider(final Context context, final ResourcePathBuilder pathBuilder,
            final AppstoreDeviceStateProvider appstoreDeviceStateProvider,
            @Named("resources") final SharedPreferences sharedPreferences, final BuildDetector buildDetector) {
        this.context = context;
        this.pathBuilder = pathBuilder;
        this.appstoreDeviceStateProvider = appstoreDeviceStateProvider;
        this.sharedPreferences = sharedPreferences;
        this.buildDetector = buildDetector;
    }

    /**
     * Synchronized so one thread cannot read previousState while another is still replacing
     * currentResources and previousState.
     */
    synchronized Map<String, String> getCurrentResources() {
        ProfilerScope prof = Profiler.methodScopeStart(this.getClass(), "getCurrentResources");

        try {
            // Null when no version was stored, which never equals the installed version and so
            // forces the assets path.
            String lastApkVersion = this.sharedPreferences.getString("apkVersion", null);
            String currentApkVersion;

            try {
                currentApkVersion = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException exception) {
                LOG.e("Could not get current APK version number. Assuming change and clearing resources.");
                // A random value cannot match the stored version, so the database is skipped and
                // an update is requested.
                currentApkVersion = UUID.randomUUID().toString();
            }

            final AppstoreDeviceState appstoreDeviceState = this.appstoreDeviceStateProvider.getCurrentDeviceState();

            // Returns before the database helper is built, so an unchanged state costs no file or
            // database work.
            if (appstoreDeviceState.equals(previousState)) {
                return this.currentResources;
            }

            // Building the helper can delete res.db when the stored LastVersionName differs from
            // its version, so the dbExists checks below see the result of that deletion.
            final ResourceDatabaseHelper resourceDatabaseHelper = new ResourceDatabaseHelper(this.context,
                    this.pathBuilder);

            // Developer builds always take the assets path, whatever the version and file state.
            if (buildDetector.getBuildType() != BuildType.DEVELOPER && currentApkVersion.equals(lastApkVersion)
                    && resourceDatabaseHelper.dbExists()) {

                LOG.i("Reading resources from db cache.");

                SQLiteDatabase database = resourceDatabaseHelper.getReadableDatabase();
                try {
                    // The device values are passed in getBestFits' parameter order: marketplace,
                    // country of residence, screen size, density, orientation, family, language,
                    // region.
                    this.currentResources = Collections.unmodifiableMap(ResourceDatabaseHelper.getBestFits(database,
                            appstoreDeviceState.getMarketplace(), appstoreDeviceState.getCountryOfResidence(),
                            appstoreDeviceState.getScreenSize(), appstoreDeviceState.getScreenDensity(),
                            appstoreDeviceState.getOrientation(), appstoreDeviceState.getFamily(),
                            appstoreDeviceState.getLanguage(), appstoreDeviceState.getRegion()));
                } finally {
                    // Closing in finally releases the database even if the query throws.
                    database.close();
                }

                this.previousState = appstoreDeviceState;

                return this.currentResources;
            } else {
                LOG.i("Reading resources from assests.");

                try {
                    // Any failure while reading or scoring is rethrown as a RuntimeException
                    // below; previousState is left unchanged, so the next call tries again.
                    List<ResourceVariation> resources = Manifest.readAssetsManifest(this.context).getResourceDescriptor().getAllResources();

                    this.currentResources = getBestFitsFromAssets(appstoreDeviceState, resources);

                    this.previousState = appstoreDeviceState;

                    if (!currentApkVersion.equals(lastApkVersion) || !resourceDatabaseHelper.dbExists()) {
                        // Uses the same EXECUTE_UPDATE action that UpdateResourcesReceiver sends
                        // to ResourceUpdateService, which loads the db on these same two conditions.
                        Intent updateService = new Intent(context, ResourceUpdateService.class);
                        updateService.setAction("com.amazon.mcc.resources.EXECUTE_UPDATE");
                        // startService only queues the work, and this call still returns the asset
                        // values. Until the device state changes, later calls return this
                        // asset-derived map even after the service fills the database.
                        context.startService(updateService);
                    }

                    return this.currentResources;

                } catch (final Exception e) {
                    throw new RuntimeException("Could not parse dynamic resources manifest from assets.", e);
                }
            }
        } finally {
            Profiler.scopeEnd(prof);
        }
    }

    /**
     * Groups the variations by resource id, then picks one per id by score. Each device property
     * that matches adds 1, a neutral result adds nothing, and a conflict subtracts 100 and stops
     * the scan. For example, a variation matching two properties scores 2. One that matches once
     * and then conflicts scores 1 - 100 = -99, so the first one wins.
     */
    private Map<String, String> getBestFitsFromAssets(final AppstoreDeviceState appstoreDeviceState,
            final List<ResourceVariation> resources) {

        ProfilerScope prof = Profiler.methodScopeStart(this.getClass(), "getBestFitsFromAssets");

        try {
            // 256 is only a starting capacity; the map grows with the number of distinct ids.
            HashMap<String, LinkedList<ResourceVariation>> keyedResources = new HashMap<String, LinkedList<ResourceVariation>>(
                    256); // arbitrarily small initially

            // key the resources to speed up the loop later
            for (ResourceVariation resource : resources) {
                String key = resource.getResourceId();

                if (!keyedResources.containsKey(key)) {
                    keyedResources.put(key, new LinkedList<ResourceVariation>());
                }

                keyedResources.get(key).add(resource);
            }

            // With the default load factor of 0.75, a capacity of size * 4 / 3 holds roughly all
            // keys without rehashing; for example, 12 keys give a capacity of 16.
            HashMap<String, String> bestFits = new HashMap<String, String>((keyedResources.size() * 4 / 3)); // initialize
                                                                                                            // to
                                                                                                            // approximate
                                                                                                            // size

            for (Map.Entry<String, LinkedList<ResourceVariation>> resourceEntry : keyedResources.entrySet()) {
                // Any variation with no conflict scores at least 0 and beats this start. If every
                // variation conflicts, the first one in the list is kept.
                int bestFitScore = -1;

                String key = resourceEntry.getKey();
                List<ResourceVariation> variations = resourceEntry.getValue();
                // A lone variation is used as is, without being checked against the device.
                ResourceVariation bestFitVariation = variations.get(0);

                if (variations.size() != 1) {
                    for (ResourceVariation variation : variations) {
                        int score = 0;

                        condition: for (DeviceProperty property : appstoreDeviceState.getProperties()) {
                            int comparisonResult = property.isCompatibleWith(variation.getProperties());

                            if (comparisonResult > 0) {
                                score += 1;
                            } else if (comparisonResult < 0) {
                                // With fewer than 100 matches before it, a conflict leaves the
                                // score below -1, so the variation cannot beat a non-conflicting
                                // one.
                                score -= 100;
                                break condition;
                            }
                        }

                        // Strict comparison keeps the earlier variation when two scores are equal.
                        if (score > bestFitScore) {
                            bestFitVariation = variation;
                            bestFitScore = score;
                        }
                    }
                }

                bestFits.put(key, bestFitVariation.getValue());
            }

            return bestFits;
        } finally {
            Profiler.scopeEnd(prof);
        }
    }
}
