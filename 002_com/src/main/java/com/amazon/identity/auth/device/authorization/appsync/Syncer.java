package com.amazon.identity.auth.device.authorization.appsync;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.amazon.identity.auth.device.appid.AbstractAppIdentifier;
import com.amazon.identity.auth.device.authorization.appid.FirstPartyAppIdentifier;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.datastore.AppInfoDataSource;
import com.amazon.identity.auth.map.device.utils.MAPLog;

import java.util.List;

public final class Syncer {

    /**
     * Static and shared by every caller; setAppIdentifier replaces it for all later syncs.
     */
    private static AbstractAppIdentifier mAppIdentifier = new FirstPartyAppIdentifier();

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private Syncer() throws RuntimeException {
        throw new RuntimeException("This class is not instantiable!");
    }
    
    /**
     * Deletes the AppInfo for a particular app.
     * 
     * @param oldInfo The AppInfo to remove.
     * @param context
     */
    private static void deleteAppInfo(AppInfo oldInfo, Context context) {
        MAPLog.pii(LOG_TAG, "clearAppInfo : packageName=", oldInfo.getPackageName());
        MAPLog.i(LOG_TAG, "AppInfo deleted = " + oldInfo.delete(context));
    }

    private static final String LOG_TAG = Syncer.class.getName();

    /**
     * Allow API to override the default app identifier
     * 
     * @param appIdentifier
     */
    public static void setAppIdentifier(AbstractAppIdentifier appIdentifier) {
        // A null argument restores the default FirstPartyAppIdentifier, so the field is never left
        // null.
        mAppIdentifier = appIdentifier;
        if (mAppIdentifier == null) {
            // just make sure it's not null
            mAppIdentifier = new FirstPartyAppIdentifier();
        }
    }

    /**
     * Syncs the stored AppInfo of an app with the AppInfo read from its API key
     * on the device, inserting, updating or deleting the stored entry as needed.
     * 
     * @param packageName The package name of the app to sync with the device
     * @param context The context this method call is made in
     * @return True if the stored info was changed, false if nothing was done.
     */
    public static boolean syncAppWithDevice(String packageName, Context context) {
        MAPLog.pii(LOG_TAG, "Syncing app with device : packageName=", packageName);
        // This could be an update, uninstall, install
        AppInfoDataSource ds = AppInfoDataSource.getInstance(context);
        // old app info that we have stored.
        final AppInfo oldInfo = ds.findByPackageName(packageName);
        // app info as currently found on the device
        final AppInfo newInfo = mAppIdentifier.getAppInfoFromAPIKey(packageName, context);
        
        return syncAppWithDevice(oldInfo, newInfo, context);
    }
    
    
    /**
     * Deletes the stored entries of the family, then syncs every installed app
     * whose API key belongs to that family.
     * 
     * @param familyId The general app family id for all apps of the same app.
     * @param context
     */
    @SuppressLint("WrongConstant")
    public static void syncWithDeviceByFamilyId(String familyId, Context context) {
        MAPLog.pii(LOG_TAG, "Begin syncing with device - appFamilyId=", familyId);
        AppInfoDataSource ds = AppInfoDataSource.getInstance(context);
        // Deleting first means entries of the family whose apps are gone are not restored; only
        // installed matching apps are re-added below.
        ds.deleteByAppFamilyId(familyId); 
        
        // Every installed package's API key is read, so the cost grows with the number of
        // installed apps.
        final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        // since we are getting the apps for that device, we need a list of all the apps on the device.
        String pkgName = "";
        // old app info that we have stored.
        AppInfo oldInfo = null;
        AppInfo newInfo;
        
        for (ApplicationInfo appInfo : packages) {
            pkgName = appInfo.packageName;

            newInfo = mAppIdentifier.getAppInfoFromAPIKey(pkgName, context);
            // Looked up after the family delete, so a non-null oldInfo here is a row this package
            // holds under another family.
            oldInfo = ds.findByPackageName(pkgName);

            // Packages with no readable API key are skipped.
            if (newInfo != null && newInfo.getAppFamilyId().equals(familyId)) {
                syncAppWithDevice(oldInfo, newInfo, context);  
            }
        }
        
        MAPLog.i(LOG_TAG, "Syncing complete!");
    }
    
    /**
     * Iterates through all installed packages and stores the AppInfo of the
     * first app whose API key has the given variant id.
     * 
     * @param appVariantId The app variant id to look for.
     * @param context
     */
    @SuppressLint("WrongConstant")
    public static void syncWithDeviceByVariantId(String appVariantId, Context context) {
        MAPLog.pii(LOG_TAG, "Begin syncing with device - appVariantId=", appVariantId);
        
        final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
        // since we are getting the apps for that device, we need a list of all the apps on the device.
        String pkgName = "";
        AppInfo newInfo;
        
        for (ApplicationInfo appInfo : packages) {
            pkgName = appInfo.packageName;

            newInfo = mAppIdentifier.getAppInfoFromAPIKey(pkgName, context);

            // Stops at the first match; later packages with the same variant id are never stored.
            if (newInfo != null && newInfo.getAppVariantId().equals(appVariantId)) {
                // Passing the stored row for this package lets the sync update or replace it.
                syncAppWithDevice(AppInfoDataSource.getInstance(context).findByPackageName(pkgName), newInfo, context);
                return;
            }
        }
        
        // Reached only when no installed app carries the variant id.
        MAPLog.i(LOG_TAG, "Syncing complete!");
    }
    
    /**
     * The core logic for syncing. Deletes the old AppInfo if the new one is missing, inserts the new one if there
     * was no old one, and otherwise updates or replaces the old one when the two differ.
     * 
     * @param oldInfo The stored AppInfo. Can be null.
     * @param newInfo The AppInfo found on the device. Can be null.
     * @param context
     * @return boolean true if the info was updated, false if not
     */
    private static boolean syncAppWithDevice(final AppInfo oldInfo, 
            AppInfo newInfo, Context context) {
        // The null checks come first so the equality and variant comparisons below run only with
        // both infos present.
        if (newInfo == null) {
            // no AppInfo on the device any more
            if (oldInfo != null) {
                // remove the stored one as well
                MAPLog.pii(LOG_TAG, "Clearing app info for removed app=", oldInfo.getPackageName());
                deleteAppInfo(oldInfo, context);
                return true;
            }
            // old info does not exist, and new one missing.
            return false;
        } else if (oldInfo == null) {
            // packageName does not exist, insert it in now.
            MAPLog.pii(LOG_TAG, "Package is not yet in AppInfo, inserting it now", newInfo.getPackageName());
            final boolean updated = newInfo.insertOrUpdate(context);
            MAPLog.i(LOG_TAG, "Updated=" + updated);
            // Returns true even when insertOrUpdate reports false; the result counts the attempt,
            // not the outcome.
            return true;
        } else {
            if (newInfo.equals(oldInfo)) {
                // no need to do anything, they're the same, don't update
                MAPLog.i(LOG_TAG, "AppInfo of new package is the same as the old one, not doing anything");
                return false;
            }
            
            // info changed
            MAPLog.pii(LOG_TAG, "Old package info has changed, updating it now", oldInfo.getPackageName());
            // if the variant ids match, update the stored row in place;
            // otherwise delete the old entry and insert the new info
            if (oldInfo.getAppVariantId().equals(newInfo.getAppVariantId())) {
                MAPLog.pii(LOG_TAG, "appIds matched, oldAppId : newAppId = ",
                        oldInfo.getAppFamilyId() + " : " + newInfo.getAppFamilyId());
                // Reusing the old row id makes insertOrUpdate target the existing row instead of
                // adding a second one.
                newInfo.setRowId(oldInfo.getRowId());
                final boolean updated = newInfo.insertOrUpdate(context);
                MAPLog.i(LOG_TAG, "Updating appInfo : updated=" + updated);
                return true;
            }
            
            MAPLog.pii(LOG_TAG, "appIds mismatch, oldAppId : newAppId = ",
                    oldInfo.getAppFamilyId() + " : " + newInfo.getAppFamilyId());
            
            // delete the old one and add the new one
            deleteAppInfo(oldInfo, context);
            final boolean updated = newInfo.insertOrUpdate(context);
            
            MAPLog.i(LOG_TAG, "Updating newAppInfo : updated=" + updated);
            return true;
        }    
    }
    
}
