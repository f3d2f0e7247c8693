package com.amazon.identity.auth.device.authorization.appid;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.identity.auth.device.appid.AbstractAppIdentifier;
import com.amazon.identity.auth.device.authorization.appsync.Syncer;
import com.amazon.identity.auth.device.dataobject.AppInfo;
import com.amazon.identity.auth.device.datastore.AppInfoDataSource;
import com.amazon.identity.auth.map.device.utils.MAPLog;

import java.util.List;

/**
 * First Party implementation of Amazon App Identifier
 *
 */
public class FirstPartyAppIdentifier extends AbstractAppIdentifier {
    private static final String LOG_TAG = FirstPartyAppIdentifier.class.getName();

    /**
     * Retrieves cached app information from the AppInfo store, given an App Family Id. There may be multiple
     * apps of the same family installed; in this case, the first AppInfo returned in the list is used.
     * If no app is found, return null.
     *  
     * @param familyId The App Family Id to look up.
     * @param context The context this method call is made in.
     * @return AppInfo information for the library.
     */
    private AppInfo getAppInfoFromCacheByAppFamilyId(String familyId, Context context) {
        MAPLog.pii(LOG_TAG, "getAppInfoFromCacheByAppVariantId : appFamilyId=", familyId);
        // Empty as well as null family ids return null without touching the data store.
        if (TextUtils.isEmpty(familyId)) {
            MAPLog.w(LOG_TAG, "appFamilyId can't be null!");
            return null;
        }
        AppInfoDataSource ds = AppInfoDataSource.getInstance(context);
        List<AppInfo> appInfoList = ds.findByAppFamilyId(familyId);
        
        AppInfo appInfo = null;
        // No sync happens here, so the result reflects only what is already cached.
        if (appInfoList.size() > 0){
            // With several apps of one family, whichever the data source lists first wins.
            appInfo = appInfoList.get(0);
        }
        
        return appInfo;
    }
    
    /**
     * Gets the allowed scopes of another Amazon app, after syncing its
     * AppInfo with the device.
     *
     * @param packageName the package name of the library to retrieve allowed scopes for
     * @param context the context this method call is made in
     * @return array of allowed scopes for the library, may be null
     */
    @Override
    public String[] getAllowedScopes(String packageName, Context context) {
        MAPLog.pii(LOG_TAG, "getAllowedScopes : packageName=", packageName);
        // Only null is rejected here; an empty name passes on and getAppInfo rejects it, also
        // returning null.
        if (packageName == null) {
            MAPLog.w(LOG_TAG, "packageName can't be null!");
            return null;
        }

        String[] allowedScopes = null;
        // getAppInfo syncs the package with the device first, so each of these getters may write
        // to the AppInfo store.
        AppInfo cachedInfo = getAppInfo(packageName, context);

        if (cachedInfo != null) {
            allowedScopes = cachedInfo.getAllowedScopes();
        }

        return allowedScopes;
    }

    /**
     * Gets the app family id of another Amazon app, after syncing its
     * AppInfo with the device.
     *
     * @param packageName the package name of the library to retrieve app family id for
     * @param context the context this method call is made in
     * @return app family id for the library. may be null
     */
    @Override
    public String getAppFamilyId(String packageName, Context context) {
        MAPLog.pii(LOG_TAG, "getAppFamilyId : packageName=", packageName);
        if (packageName == null) {
            MAPLog.w(LOG_TAG, "packageName can't be null!");
            return null;
        }

        String appFamilyId = null;
        AppInfo cachedInfo = getAppInfo(packageName, context);

        if (cachedInfo != null) {
            appFamilyId = cachedInfo.getAppFamilyId();
        }

        return appFamilyId;
    }

    /**
     * Syncs with device and retrieves the most up to date app information from the cache.
     *  
     * @param packageName The package name of the app. Must not be null.
     * @param context The context this method call is made in
     * @return AppInfo, the most up to date app information, may be null. 
     */
    @Override
    public AppInfo getAppInfo(String packageName, Context context) {
        MAPLog.pii(LOG_TAG, "syncAppInfo : packageName=", packageName);
        AppInfo latestAppInfo = null;

        // Returns before syncing, so an empty or null name never reaches Syncer.
        if (TextUtils.isEmpty(packageName)) {
            MAPLog.w(LOG_TAG, "packageName can't be null!");
            return null;
        }

        // Syncing first makes the lookup below see any insert, update or delete just made for this
        // package.
        Syncer.syncAppWithDevice(packageName, context);
        MAPLog.pii(LOG_TAG, "getAppInfoFromCacheByPackageName : packageName=", packageName);
        if(TextUtils.isEmpty(packageName)) {
            MAPLog.w(LOG_TAG, "packageName can't be null!");
        } else {
            AppInfoDataSource ds = AppInfoDataSource.getInstance(context);
            latestAppInfo = ds.findByPackageName(packageName);
        }
       
        return latestAppInfo;
    }

    /**
     * Gets the granted permissions of another Amazon app, after syncing its
     * AppInfo with the device.
     *
     * @param packageName the package name of the library to retrieve app permissions for
     * @param context the context this method call is made in
     * @return array of app permissions for the library, may be null
     */
    @Override
    public String[] getAppPermissions(String packageName, Context context) {
        MAPLog.pii(LOG_TAG, "getAppPermissions : packageName=", packageName);
        if (packageName == null) {
            MAPLog.w(LOG_TAG, "packageName can't be null!");
            return null;
        }

        String[] appPermissions = null;
        AppInfo cachedInfo = getAppInfo(packageName, context);

        if (cachedInfo != null) {
            appPermissions = cachedInfo.getGrantedPermissions();
        }

        return appPermissions;
    }

    /**
     * Gets the app variant id of another Amazon app, after syncing its
     * AppInfo with the device.
     *
     * @param packageName the package name of the library to retrieve app variant id for
     * @param context the context this method call is made in
     * @return app variant id, may be null
     */
    @Override
    public String getAppVariantId(String packageName, Context context) {
        MAPLog.pii(LOG_TAG, "getAppVariantId : packageName=", packageName);
        if (packageName == null) {
            MAPLog.w(LOG_TAG, "packageName can't be null!");
            return null;
        }

        String appVariantId = null;
        AppInfo cachedInfo = getAppInfo(packageName, context);

        if (cachedInfo != null) {
            appVariantId = cachedInfo.getAppVariantId();
        }

        return appVariantId;
    }

    /**
     * Attempts to get a single installed package name which matches the family id passed in.
     * The cached entry is used if syncing it changes nothing; otherwise all installed apps of
     * the family are synced and the first cached entry is returned.
     * If you need all apps of the same family, use {@link #getPackageNames(String, Context)} instead.
     * 
     * @param familyId The family id of the app. Not the same as variant id.
     * @param context The context this method call is made in.
     * @return The package name of the app. May be null if it's not found.
     */
    @Override
    public String getPackageName(String familyId, Context context) {
        MAPLog.pii(LOG_TAG, "getPackageName : appFamilyId=", familyId);

        if (TextUtils.isEmpty(familyId)) {
            MAPLog.w(LOG_TAG, "appVariantId can't be null!");
            return null;
        }
        
        AppInfo appInfo = getAppInfoFromCacheByAppFamilyId(familyId, context);
        
        // Fast path: a cached entry is trusted only if re-syncing its package changes nothing. A
        // true return means the entry was inserted, updated or deleted, so it is looked up again
        // below.
        if (appInfo != null && !Syncer.syncAppWithDevice(appInfo.getPackageName(), context)) {
            return appInfo.getPackageName();
        }
        
        // This deletes every stored entry of the family and re-adds only installed matching apps,
        // so the second lookup sees only those.
        Syncer.syncWithDeviceByFamilyId(familyId, context);
        appInfo = getAppInfoFromCacheByAppFamilyId(familyId, context);
        if (appInfo != null) {
            return appInfo.getPackageName();
        }
        return null;
    }

    /**
     * Attempts to get the package name for the app variant passed in.
     * The cached entry is used if syncing it changes nothing; otherwise the installed apps
     * are synced by variant id and the cache is queried again.
     * 
     * @param variantId The app variant id of the app.
     * @param context The context this method call is made in.
     * @return The package name of the app. May be null if it's not found.
     */
    @Override
    public String getPackageNameByVariant(String variantId, Context context) {
        MAPLog.pii(LOG_TAG, "getPackageNameByVariant : appVariantId=", variantId);

        if (TextUtils.isEmpty(variantId)) {
            MAPLog.w(LOG_TAG, "appVariantId can't be null!");
            return null;
        }
        
        AppInfoDataSource ds = AppInfoDataSource.getInstance(context);
        AppInfo appInfo = ds.findByAppVariantId(variantId);
        
        // Same fast path as getPackageName, keyed by variant id instead of family id.
        if (appInfo != null && !Syncer.syncAppWithDevice(appInfo.getPackageName(), context)) {
            return appInfo.getPackageName();
        }

        // Unlike the family sync, nothing is deleted first; the lookup below reads whatever the
        // store then holds for this variant, and may return null.
        Syncer.syncWithDeviceByVariantId(variantId, context);
        appInfo = ds.findByAppVariantId(variantId);
        if (appInfo != null) {
            return appInfo.getPackageName();
        }
        return null;
    }
    
    /**
     * Gets all the installed package names which match the family id passed in.
     * This may be expensive, as it forces a sync of all installed apps first.
     * 
     * @param familyId The family id of the app. Not the same as variant id.
     * @param context The context this method call is made in.
     * @return The package names of the apps. May return null if none can be found.
     */
    @Override
    public String[] getPackageNames(String familyId, Context context) {
        MAPLog.pii(LOG_TAG, "getPackageName : appFamilyId=", familyId);

        if (TextUtils.isEmpty(familyId)) {
            MAPLog.w(LOG_TAG, "appFamilyId can't be null!");
            return null;
        }
        // re-sync every installed app of this family before reading the cache
        Syncer.syncWithDeviceByFamilyId(familyId, context);
        
        AppInfoDataSource ds = AppInfoDataSource.getInstance(context);
        List<AppInfo> packageInfo = ds.findByAppFamilyId(familyId);
        
        String[] packageNames = null;
        // No match gives null rather than an empty array.
        if (packageInfo.isEmpty()) {
            return null;
        }
        // Order follows the data source's list order.
        packageNames = new String[packageInfo.size()];
        int index = 0;
        for (AppInfo info : packageInfo) {
            packageNames[index++] = info.getPackageName();
        }
        
        return packageNames;
    }
}
