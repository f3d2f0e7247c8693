/*
 * A background service that runs the dynamic-resource update. SCHEDULE_UPDATES registers a daily
 * repeating EXECUTE_UPDATE. EXECUTE_UPDATE reloads from the assets when the stored APK version
 * differs or the database file is missing, and then always tries the remote update. The cache is
 * refreshed only if either step changed something. The outcome is then reported to the scheduler
 * as failed or complete. The injected fields are filled in onCreate, before any intent is handled.
 */
package com.amazon.mcc.resources.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.amazon.android.dagger.DaggerAndroid;
import com.amazon.android.service.SchedulePeriodicWork;
import com.amazon.logging.Logger;
import com.amazon.mcc.resources.ResourceCache;
import com.amazon.mcc.resources.db.ResourceDatabaseHelper;
import com.amazon.mcc.resources.files.ResourcePathBuilder;
import com.amazon.mcc.resources.service.updates.FetchRemoteUpdateDelegate;
import com.amazon.mcc.resources.service.updates.ReadFromAssetsDelegate;
import com.amazon.mcc.resources.service.updates.ResourceUpdateFailureException;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Updates the dynamic resources. EXECUTE_UPDATE reloads them from the assets when this APK's version
 * has not loaded them yet, then applies the remote string set that the feature config names for it;
 * the resource cache reads them afresh after a change. SCHEDULE_UPDATES has the update run once a day.
 */
public class ResourceUpdateService extends IntentService {

    private static final Logger LOG = Logger.getLogger("DynamicResources", ResourceUpdateService.class);

    static final String EXECUTE_UPDATE = "com.amazon.mcc.resources.EXECUTE_UPDATE";

    static final String SCHEDULE_UPDATES = "com.amazon.mcc.resources.SCHEDULE_UPDATES";

    @Inject
    ReadFromAssetsDelegate readFromAssetsDelegate;

    /** Made when a remote update runs: its HTTP client is only needed then. */
    @Inject
    Lazy<FetchRemoteUpdateDelegate> fetchRemoteUpdateDelegate;

    @Inject
    ResourceCache resourceCache;

    @Inject
    ResourcePathBuilder pathBuilder;

    @Inject
    @Named("resources")
    SharedPreferences sharedPreferences;

    public ResourceUpdateService() {
        super("ResourceUpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must happen here, since onHandleIntent reads the injected fields and they stay
        // null until this call.
        DaggerAndroid.inject(this);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        // The same work intent is used to schedule the job and to report its outcome, so the
        // scheduler reports on the same intent it scheduled.
        final Intent work = new Intent(this, ResourceUpdateService.class).setAction(EXECUTE_UPDATE);
        if (SCHEDULE_UPDATES.equals(intent.getAction())) {
            SchedulePeriodicWork.scheduleWork(this, work, AlarmManager.INTERVAL_DAY);
        } else if (EXECUTE_UPDATE.equals(intent.getAction())) {
            boolean changed = false;
            boolean failed = false;
            final String apkVersion = getApkVersion();
            // On the first run the stored version is null, so the assets are loaded. After an
            // upgrade from "1.0" to "1.1" they are loaded again. They are also reloaded whenever
            // the database file has been deleted, even if the version is unchanged.
            if (!apkVersion.equals(sharedPreferences.getString("apkVersion", null))
                    || !new ResourceDatabaseHelper(this, pathBuilder).dbExists()) {
                try {
                    changed = readFromAssetsDelegate.update(this, intent);
                    // The version is stored only after a successful asset load. If the load fails,
                    // the next run finds the old version and tries again.
                    sharedPreferences.edit().putString("apkVersion", apkVersion).commit();
                } catch (final ResourceUpdateFailureException e) {
                    LOG.e("Resource update from assets failed", e);
                    failed = true;
                }
            }
            // The remote update runs even when the asset load failed.
            try {
                // The |= keeps a change from the asset step, so the cache is refreshed if either
                // step changed something.
                changed |= fetchRemoteUpdateDelegate.get().update(this, intent);
            } catch (final ResourceUpdateFailureException | RuntimeException e) {
                LOG.w("Remote resource update failed", e);
                failed = true;
            }
            if (changed) {
                resourceCache.refreshResources();
            }
            // One failed step is enough to report the whole run as failed.
            if (failed) {
                SchedulePeriodicWork.workFailed(this, work);
            } else {
                SchedulePeriodicWork.workComplete(this, work);
            }
        } else {
            LOG.w("Unknown action " + intent.getAction());
        }
    }

    private String getApkVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            // When the package cannot be found, the version is "". This is then compared with the
            // stored value like any other version string.
            return "";
        }
    }
}
