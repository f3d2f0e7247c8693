package com.amazon.mas.client.locker.service.lockersync;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.LockerBroadcaster;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.LockerContract.AppRemoteDataJson;
import com.amazon.mas.client.locker.LockerContract.Apps;
import com.amazon.mas.client.locker.LockerContract.ContentMetadata;
import com.amazon.mas.client.locker.LockerContract.Entitlements;
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataRequest;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class containing static methods related to database operations used during the locker sync process.
 */
public final class LockerSyncDatabaseOps {

    private static final Logger LOG = Logger.getLogger(LockerSyncDatabaseOps.class);
    
    /**
     * Don't allow instances of this class to be created.
     */
    private LockerSyncDatabaseOps() {}
    
    /**
     * Inserts apps data in bulk into the database.
     * @param context A Context instance.
     * @param cr The ContentResolver to use.
     * @param appValues The bulk of app data values to be inserted.
     * @param resultsArray The JSON array of app data to iterate through to build each app record data value.
     * @param startSyncTimestampMillis The starting timestamp of the current sync operation.
     * @return The resulting count of inserted records.
     * @throws JSONException If unable to parse the JSON data
     */
    public static int insertApps(Context context, ContentResolver cr, ContentValues[] appValues, JSONArray resultsArray,
            long startSyncTimestampMillis, LockerSyncService.LockerSyncType syncType)
            throws JSONException {
        // appValues must be at least as long as resultsArray, or this throws
        // ArrayIndexOutOfBoundsException. The whole array is then handed to bulkInsert as it
        // stands.
        for (int i = 0; i < resultsArray.length(); i++) {
            appValues[i] = createAppRecord(context, resultsArray.getJSONObject(i), startSyncTimestampMillis, syncType);
        }
        return cr.bulkInsert(Apps.getContentUri(context), appValues);
    }    
    
    /**
     * Create a ContentValues instance with data from the specified JSON object that pertains to a row for the specified
     * table.
     * @param context A context instance.
     * @param json The JSONObject to include in the resulting data values.
     * @param startSyncTimestampMillis The starting timestamp of the current sync operation. It is stored as the
     * modified timestamp of the app record and compared against the record's timestamp during updates.
     * @param syncType The type of locker sync being used (full or incremental).
     * @return A ContentValues instance with the key-value pairs added to it.
     * @throws JSONException If an error occurs parsing JSON data.
     */
    private static ContentValues createAppRecord(Context context, JSONObject json, long startSyncTimestampMillis,
            LockerSyncService.LockerSyncType syncType) throws JSONException {
        
        LOG.v("creating app record from json = %s", json);
        ContentValues cv = new ContentValues();
        // Fields read with getString are required, and a missing one throws JSONException, ending
        // the whole insert. Fields read with optString or optJSONArray fall back to a default
        // instead.
        String packageName = json.getString(AppRemoteDataJson.PACKAGE_NAME.toString());
        int isInstalled;
        try {
            // Flags of 0 make this a presence check only; NameNotFoundException is the signal that
            // the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            isInstalled = 1;
            LOG.d("App installed: " + packageName);
        } catch (PackageManager.NameNotFoundException e) {
            LOG.d("App not installed: " + packageName);
            isInstalled = 0;
        }
        if (isInstalled == 1) {
            String installedContentID = ApplicationHelper.getAmazonContentId(context, packageName);
            if (StringUtils.isBlank(installedContentID)) {
                // The installed package has no Amazon content ID; record an update-stuck reason for it.
                cv.put(Apps.INSTALLED_CONTENT_ID.toString(), "");
                // UPDATE_STUCK_REASONS is not among the fields updateApps strips, so this value is
                // written on updates as well as on inserts.
                cv.put(Apps.UPDATE_STUCK_REASONS.toString(), "{4}" );
            } else {
                cv.put(Apps.INSTALLED_CONTENT_ID.toString(), installedContentID);
            }
        } else {
            cv.put(Apps.INSTALLED_CONTENT_ID.toString(), "");
        }
        JSONArray permissionList = json .optJSONArray(AppRemoteDataJson.APP_PERMISSIONS_LIST.toString());
        cv.put(Apps.PERMISSIONS.toString(), StringUtils.safeToString(permissionList));
        cv.put(Apps.VERSION.toString(), json .optString(AppRemoteDataJson.DEVELOPER_VERSION.toString(), ""));
        JSONArray releaseChangesList = json .optJSONArray(AppRemoteDataJson.RELEASE_CHANGES.toString());
        cv.put(Apps.RELEASE_CHANGES.toString(), StringUtils.safeToString(releaseChangesList));
        cv.put(Apps.ASIN.toString(), json.getString(AppRemoteDataJson.ASIN.toString()));
        cv.put(Apps.PACKAGE_NAME.toString(), packageName);
        String applicationName = json.getString(AppRemoteDataJson.APPLICATION_NAME.toString());
        cv.put(Apps.APP_NAME.toString(), applicationName);
        String applicationNamePronunciation = json.getString(AppRemoteDataJson.APPLICATION_NAME_PRONUNCIATION
                .toString());

        /* Fall back to the application name when no pronunciation is given */
        if (isJsonEmptyOrNull(applicationNamePronunciation)) {
            cv.put(Apps.APP_NAME_PRONUNCIATION.toString(), applicationName);
        } else {
            cv.put(Apps.APP_NAME_PRONUNCIATION.toString(), applicationNamePronunciation);
        }

        String isCompatibleStr = json.getString(AppRemoteDataJson.IS_COMPATIBLE.toString());
        int isCompatible = 0;
        // Boolean.valueOf is true only for "true", ignoring case. Any other text, including "1",
        // stores 0.
        if (Boolean.valueOf(isCompatibleStr)) {
            isCompatible = 1;
        }
        cv.put(Apps.IS_COMPATIBLE.toString(), isCompatible);
        cv.put(Apps.IS_INSTALLED.toString(), isInstalled);
        cv.put(Apps.STATE.toString(), json.getString(AppRemoteDataJson.STATE.toString()));
        cv.put(Apps.LOCAL_STATE.toString(), AppLocalStateEnum.EMPTY.toString());
        cv.put(Apps.LATEST_CONTENT_ID.toString(), json.getString(AppRemoteDataJson.LATEST_CONTENT_ID.toString()));
        cv.put(Apps.LATEST_VERSION.toString(), json.getString(AppRemoteDataJson.LATEST_VERSION.toString()));
        cv.put(Apps.APP_CONTENT_TYPE.toString(), json.getString(AppRemoteDataJson.CONTENT_TYPE.toString()));
        cv.put(Apps.DELIVERY_TYPE.toString(), json.getString(AppRemoteDataJson.DELIVERY_TYPE.toString()));
        cv.put(Apps.ICON_IMG_URL.toString(), json.getString(AppRemoteDataJson.ICON_URL.toString()));
        cv.put(Apps.MAIN_IMG_URL.toString(), json.getString(AppRemoteDataJson.MAIN_PRODUCT_IMAGE_URL.toString()));
        // optString with no default gives an empty string when the key is absent.
        cv.put(Apps.CONTROLLER_TYPE.toString(), json.optString(AppRemoteDataJson.CONTROLLER_TYPE.toString()));
        cv.put(Apps.CONTROLLER_TYPE_LIST.toString(), json.optString(AppRemoteDataJson.CONTROLLER_TYPE_LIST.toString()));

        // The full source JSON is kept alongside the extracted columns.
        cv.put(Apps.REMOTE_DATA.toString(), json.toString());
        // This stamp is what the MODIFIED_DATE selection in updateApps compares against, so
        // inserts and updates in one sync must be given the same start time.
        cv.put(Apps.MODIFIED_DATE.toString(), startSyncTimestampMillis);
        // This key is a literal rather than an Apps column. updateApps does not remove it, so it
        // is passed on in updates as well.
        cv.put("lockersync.syncType", syncType.toString());

        return cv;
    }    
    
    /**
     * Bulk updates of apps based on the content values specified, applied as a single ContentProvider batch.
     * Only records modified before the start of the current sync are updated.
     * @param context A Context instance.
     * @param cr The ContentResolver instance to use.
     * @param appValues The bulk of apps values to be updated.
     * @param startSyncTimestampMillis The starting timestamp of the current sync operation.
     * @throws RemoteException if an error occurs updating
     * @throws OperationApplicationException if an error occurs updating
     */
    public static void updateApps(Context context, ContentResolver cr, ContentValues[] appValues,
            long startSyncTimestampMillis) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> updateBatchOps = new ArrayList<ContentProviderOperation>();
        // Selection arguments are strings, so the timestamp is passed as its decimal text.
        String startSyncTimestamp = Long.valueOf(startSyncTimestampMillis).toString();          
        // Local install fields (is_installed, local_state, installed_content_id) are not overwritten.
        for (ContentValues cv : appValues) {
            // This removes keys from the caller's ContentValues, not from a copy. Any later use of
            // the same array, such as bulkUpdateNotification, sees the values without the install
            // fields, though ASIN and PACKAGE_NAME are still present.
            cv.remove(Apps.IS_INSTALLED.toString());
            cv.remove(Apps.LOCAL_STATE.toString());
            cv.remove(Apps.INSTALLED_CONTENT_ID.toString());
            // MODIFIED_DATE is set to the sync start time in createAppRecord, so the strict "<"
            // skips rows already written during this sync and only refreshes older ones. With a
            // start of 1000, a row stamped 999 is updated and a row stamped 1000 is left alone.
            String updateSelection = Apps.ASIN
                    + " = ? AND "
                    + Apps.MODIFIED_DATE
                    + " < ?";
            String[] updateArgs = { cv.getAsString(Apps.ASIN.toString()), startSyncTimestamp };
            ContentProviderOperation cpo = ContentProviderOperation.newUpdate(Apps.getContentUri(context))
                    .withValues(cv).withSelection(updateSelection, updateArgs).build();
            updateBatchOps.add(cpo);
        }
        // All updates go in one applyBatch call against the locker authority. An empty appValues
        // array gives an empty batch.
        cr.applyBatch(LockerContract.getAuthority(context), updateBatchOps);        
    }

    /**
     * Inserts entitlements data in bulk into the database.
     * @param context A Context instance.
     * @param customerID The currently authenticated customer ID.
     * @param resultsArray The JSON array of entitlements data to iterate through to build each row data value.
     * @return The resulting count of inserted records.
     * @throws JSONException on error parsing the response
     */
    public static int insertEntitlements(Context context, ContentResolver cr, String customerID, JSONArray resultsArray)
            throws JSONException {
        // The array is sized exactly to the results, so an empty response inserts nothing and
        // returns 0.
        ContentValues[] entitlementValues = new ContentValues[resultsArray.length()];
        for (int i = 0; i < resultsArray.length(); i++) {
            entitlementValues[i] = createEntitlementRecord(resultsArray.getJSONObject(i), customerID);
        }
        return cr.bulkInsert(Entitlements.getContentUri(context), entitlementValues);
    }
    
    /**
     * Create a ContentValues instance with data from the specified JSON object that pertains to a row for the specified
     * table.
     * @param json The JSONObject to include in the resulting data values.
     * @param customerID The customer ID to use to create the data value object.
     * @return A ContentValues instance with the key-value pairs added to it.
     * @throws JSONException if an error occurs parsing JSON data
     */
    public static ContentValues createEntitlementRecord(JSONObject json, String customerID) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put(Entitlements.ECID.toString(), customerID);
        cv.put(Entitlements.ASIN.toString(), json.getString(AppRemoteDataJson.ASIN.toString()));
        cv.put(Entitlements.PACKAGE_NAME.toString(), json.getString(AppRemoteDataJson.PACKAGE_NAME.toString()));
        cv.put(Entitlements.LAST_ACCESS_DATE.toString(), json.getString(AppRemoteDataJson.PURCHASE_DATE.toString()));
        return cv;
    }    
    
    /**
     * Safety check for nulls or "null".  The later comes from the JSON default value when nothing is originally there.
     * (This is a shortcut to getting around having to compare against multiple strings.)
     * @param jsonString The String to check on.
     * @return Whether or not the String is empty, null, or "null"
     */
    public static boolean isJsonEmptyOrNull(String jsonString) {
        // TextUtils.isEmpty does not trim, so " " returns false while "" and "null" return true.
        return TextUtils.isEmpty(jsonString) || jsonString.equals("null");
    }
    
    /**
     * Sends out a broadcast of type 'com.amazon.mas.client.locker.APP_BULK_UPDATE' listing the ASINs and package
     * names of the updated apps.
     * @param secureBroadcastManager Instance of SecureBroadcastManager used for secure broadcast
     * @param originalIntent The original broadcast intent that we are modifying before sending
     * @param appValues The bulk of apps values to be updated and broadcasted for
     */
    public static void bulkUpdateNotification(SecureBroadcastManager secureBroadcastManager, 
            Intent originalIntent, ContentValues[] appValues) {
        // The Intent copy constructor leaves the caller's intent without the added extra.
        Intent newIntent = new Intent(originalIntent);
        ArrayList<ParcelableLockerNotification> bulkUpdateList = new ArrayList<ParcelableLockerNotification>();
        for (ContentValues cv : appValues) {
            String asin = cv.getAsString(Apps.ASIN.toString());
            String packageName = cv.getAsString(Apps.PACKAGE_NAME.toString());
            bulkUpdateList.add(new ParcelableLockerNotification(asin, packageName));
        }
        // Receivers must read the list back under this exact key string.
        newIntent.putParcelableArrayListExtra("locker.appBulkUpdatList", bulkUpdateList);
        LockerBroadcaster.notifyActionWithOriginalIntent(secureBroadcastManager,
                "com.amazon.mas.client.locker.APP_BULK_UPDATE", newIntent);
    }

    /**
     * Checks the current state of locker, examines all installed packages for duplicate package names
     * corresponding to multiple Locker apps, then attempts to determine which of those Locker apps corresponds
     * to the installed package by querying for Amazon content ID on the installed package and comparing to 
     * the content IDs tied to those Locker apps in the Content Metatadata table.
     * @param cr The ContentResolver instances to use.
     * @param context A Context instance.
     * @param masDsClient MasDsClient instance used for retrieving metadata response data from DS.
     * @return the total number of ContentMetadata response bytes
     * @throws MasDsException if an error occurs with the DS client request
     * @throws JSONException if an error occurs parsing JSON data
     * @throws OperationApplicationException if a database error occurs updating install states
     * @throws RemoteException if unable to apply the install state updates
     */
    public static long updateInstallStateOfDuplicatePackageNames(ContentResolver cr, Context context,
            MasDsClient masDsClient) throws MasDsException, JSONException, RemoteException,
            OperationApplicationException {

        // The map holds only installed packages that have two or more ASINs in the locker.
        HashMap<String, ArrayList<String>> installedPackages = getDuplicatePackageAsins(context, cr);
        
        if (installedPackages == null || installedPackages.isEmpty()) {
            LOG.i("No duplication found in installed packages, skipping deduping step of locker sync");
            return 0;
        }
        else{
            LOG.v("installedPackages:" + installedPackages);
        }
        LOG.d("Found duplicate asins for an installed package name. Attempting to dedupe install state.");
        
        // At this point, installedPackages is a map of locker package names to ASINs listed under
        // them for packages that are currently installed AND have multiple ASINs listed under them
        // in the locker.

        // Map (key: content ID of package installed on device, value: package name).
        Map<String, String> installedContentIdToPackageNameMap =
                new HashMap<String, String>(installedPackages.size());
        LOG.v("installedContentIdToPackageNameMap:" + installedContentIdToPackageNameMap);

        // Populate the map above with the content IDs of the installed packages that have multiple ASINs.
        for (Map.Entry<String, ArrayList<String>> entry : installedPackages.entrySet()) {
            String packageName = entry.getKey();
            String contentId = ApplicationHelper.getAmazonContentId(context, packageName);
            // Only a null content ID is skipped; a blank one is still used as a key. If two
            // packages report the same content ID, the later package in iteration order replaces
            // the earlier one.
            if (contentId == null) {
                LOG.d("Could not fetch content ID from apk for package: " + packageName);
                continue;
            }
            installedContentIdToPackageNameMap.put(contentId, packageName);
        }

        if (installedContentIdToPackageNameMap.isEmpty()) {
            LOG.w("No content IDs found for installed packages with multiple ASINs.");
            LOG.d("installedPackages: " + installedPackages);
            return 0;
        }

        // Map from package name to the ASIN that is installed on the device.
        long[] totalBytes = {0};
        HashMap<String, String> packageToInstalledAsinMap;

        packageToInstalledAsinMap = getPackageNameToInstalledAsinMap(context, cr, 
                masDsClient, installedContentIdToPackageNameMap, totalBytes);
        if (packageToInstalledAsinMap.isEmpty()) {
            LOG.w("No installed ASINs found for installed content IDs.");
            LOG.d("contentIds: " + installedContentIdToPackageNameMap);
            // DS may already have been queried at this point, so its byte count is returned even
            // though nothing was resolved.
            return totalBytes[0];
        }
        markDuplicateAsinsAsUninstalled(context, cr, installedPackages, packageToInstalledAsinMap);
        LOG.i("Resolved duplicate ASINs for the same package name and persisted to locker.");
        
        return totalBytes[0];
    }
    
    
    /**
     * Returns all ASINs under multiple locker apps for installed packages with more than 
     * one ASIN associated with the locker package.
     * @param context A Context instance.
     * @param cr The ContentResolver instances to use.
     * @return A map of locker package names to ASINs listed under them for packages that
     *          are currently installed AND have multiple ASINs listed under them in the locker.
     */
    private static HashMap<String, ArrayList<String>> getDuplicatePackageAsins(Context context, ContentResolver cr) {
        Cursor allInstalledApps = null;
        HashMap<String, ArrayList<String>> installedPackages;
        try {
            // The rows are ordered by package name, but grouping goes through the map, so nothing
            // depends on that order.
            allInstalledApps = cr.query(Apps.getContentUri(context),
                    new String[] { Apps.ASIN.toString(), Apps.PACKAGE_NAME.toString() }, 
                    Apps.IS_INSTALLED.toString() + "= ?", 
                    new String[] { "1" }, 
                    Apps.PACKAGE_NAME.toString());
            
            // A null cursor and an empty result both return null. The caller treats null and an
            // empty map the same way, as nothing to dedupe.
            if (allInstalledApps == null || !allInstalledApps.moveToFirst()) {
                LOG.e("Unable to query for installed packages.");
                return null;
            }
            
            // HashMap istantiated with initial capacity being the total records from the query
            installedPackages = new HashMap<String, ArrayList<String>>(allInstalledApps.getCount());
            
            while (!allInstalledApps.isAfterLast()) {
                String asin = allInstalledApps.getString(allInstalledApps
                        .getColumnIndex(Apps.ASIN.toString()));
                String packageName = allInstalledApps.getString(allInstalledApps
                        .getColumnIndex(Apps.PACKAGE_NAME.toString()));
                // Every installed ASIN is appended under its package name. A package listed once
                // ends up with a single-element list, which is filtered out below.
                if (!installedPackages.containsKey(packageName)) {
                    installedPackages.put(packageName, new ArrayList<String>());
                }
                installedPackages.get(packageName).add(asin);
                allInstalledApps.moveToNext();
            }
        } finally {
            if (allInstalledApps != null) {
                allInstalledApps.close();
            }
        }
        
        // exclude packages from the above set that have only one corresponding ASIN listed under a locker app.
        LinkedList<String> packagesWithOnlyOneAsin = new LinkedList<String>();
        // Packages are collected first and removed in a second pass. Removing from the map while
        // iterating its entry set would throw ConcurrentModificationException.
        Iterator<Map.Entry<String, ArrayList<String>>> i = installedPackages.entrySet().iterator();
        while (i.hasNext()) {
            Map.Entry<String, ArrayList<String>> entry = i.next();
            if (entry.getValue().size() == 1) {
                packagesWithOnlyOneAsin.add(entry.getKey());
            }
        }
        
        Iterator<String> singlePackages = packagesWithOnlyOneAsin.iterator();
        while (singlePackages.hasNext()) {
            String singlePackageName = singlePackages.next();
            installedPackages.remove(singlePackageName);
        }
        return installedPackages;
    }

    /**
     * Returns a map from package name to the ASIN that is currently installed on the device.
     * @param context A Context instance.
     * @param cr The ContentResolver instances to use.
     * @param masDsClient MasDsClient instance used for retrieving metadata response data from DS.
     * @param installedContentIdToPackageNameMap Contains installed package names mapped to their content ID.
     * @param totalBytes the total number of ContentMetadata response bytes 
     * @return A map from package name to the ASIN that is installed on the device.
     * @throws MasDsException if an error occurs with the DS client request
     * @throws JSONException if an error occurs parsing JSON data
     */
    private static HashMap<String, String> getPackageNameToInstalledAsinMap(Context context, ContentResolver cr, 
            MasDsClient masDsClient, Map<String, String> installedContentIdToPackageNameMap, long[] totalBytes)
            throws JSONException, MasDsException {
        
        if (totalBytes.length != 1) {
            throw new IllegalArgumentException("totalBytes - expecting a one-element array.");
        }
        totalBytes[0] = 0;
        
        // First, try to find ASINs in locker DB for the content IDs of installed packages with multiple ASINs.
        HashMap<String, String> packageToInstalledAsinMap = new HashMap<String, String>(
                installedContentIdToPackageNameMap.size());
        // The clause gets one placeholder per content ID, so three IDs give "in (?,?,?)". It needs
        // at least one ID; with none, deleteCharAt would remove the opening parenthesis. The
        // caller returns early on an empty map before reaching here.
        StringBuilder whereClause = new StringBuilder(
                ContentMetadata.CONTENT_ID + " in (");
        int max = installedContentIdToPackageNameMap.size();
        for (int i = 0; i < max; i++) {
            whereClause.append("?,");
        }
        whereClause.deleteCharAt(whereClause.length() - 1);
        whereClause.append(")");

        Cursor asinsCursor = null;
        try {
            asinsCursor = cr.query(ContentMetadata.getContentUri(context), 
                    new String[] { ContentMetadata.CONTENT_ID.toString(), ContentMetadata.ASIN.toString() },
                    whereClause.toString(), 
                    installedContentIdToPackageNameMap.keySet().toArray(new String[installedContentIdToPackageNameMap.size()]), 
                    ContentMetadata.CONTENT_ID.toString());

            if (asinsCursor != null && asinsCursor.moveToFirst()) {
                while(!asinsCursor.isAfterLast()) {
                    String contentId = asinsCursor.getString(asinsCursor
                            .getColumnIndex(ContentMetadata.CONTENT_ID.toString()));
                    String asin = asinsCursor.getString(asinsCursor.getColumnIndex(ContentMetadata.ASIN.toString()));
                    // If several rows share a content ID, the row read first wins for that package.
                    // Later rows for it find no package and are skipped.
                    String packageName = installedContentIdToPackageNameMap.get(contentId);
                    if (packageName != null) {
                        packageToInstalledAsinMap.put(packageName, asin);
                    }
                    // This removes entries from the caller's map. After the local pass, only
                    // content IDs with no ContentMetadata row are left, and only those are sent to
                    // DS. The caller's later log of this map also shows only what stayed
                    // unresolved.
                    installedContentIdToPackageNameMap.remove(contentId);
                    asinsCursor.moveToNext();
                }
            }
        } finally {
            if (asinsCursor != null) {
                asinsCursor.close();
            }
        }

        LOG.d("packageToInstalledAsinMap after querying local db: " + packageToInstalledAsinMap);

        // This branch runs only for content IDs still in the map, that is, ones the local
        // ContentMetadata query did not resolve.
        if (!installedContentIdToPackageNameMap.isEmpty()) {
            // Second, we are still missing some ASINs for local content IDs.
            // Try to query DS for remaining content IDs.
            LOG.d("Still missing some ASINs for local content IDs. Querying DS for them.");
            JSONObject jsonRequest = new AppMetadataRequest(installedContentIdToPackageNameMap.keySet(), null).toJson();
            LOG.v("getContentMetadata json request='%s'", jsonRequest);
            WebResponse webResponse = masDsClient.invoke("getContentMetadata", jsonRequest);
            LOG.d("getPackageNameToInstallAsinMap totalBytes = " + webResponse.getTotalBytes());
            // The byte count is assigned rather than added, because there is at most one DS call
            // per invocation. The value stays 0 when the local database resolved every content ID.
            totalBytes[0] = webResponse.getTotalBytes();
            JSONObject metadataMap = AppMetadataResponse.fromWebResponse(webResponse).getMetadata();
            Iterator<?> contentIDs = metadataMap.keys();
            while (contentIDs.hasNext()) {
                String contentId = (String) contentIDs.next();
                JSONObject appMetadata = metadataMap.getJSONObject(contentId);
                // Only the first ASIN in the metadata array is used for each content ID.
                String asin = appMetadata.getJSONArray(LockerContract.MetadataRemoteDataJson.ASIN.toString())
                        .getString(0);
                packageToInstalledAsinMap.put(installedContentIdToPackageNameMap.get(contentId), asin);
                installedContentIdToPackageNameMap.remove(contentId);
            }
        }

        return packageToInstalledAsinMap;
    }

    /**
     * Persist change to locker DB indicating duplicate ASINs for corresponding to the same package name
     * aren't installed.
     * @param context A Context instance.
     * @param cr The ContentResolver instances to use.
     * @param installedPackages Map of installed packages with duplication key:package name, value:list
     *                          of ASINs with this package name.
     * @param packageToInstalledAsinMap Map from package name to the ASIN that is currently installed
     *                                  on the device.
     * @throws RemoteException if unable to apply updates in a batch
     * @throws OperationApplicationException if database error during batch update
     */
    private static void markDuplicateAsinsAsUninstalled(Context context, ContentResolver cr,
            HashMap<String, ArrayList<String>> installedPackages, 
            HashMap<String, String> packageToInstalledAsinMap) 
            throws RemoteException, OperationApplicationException {
        
        // The initial capacity is only a hint; the list can hold several ASINs per package.
        List<String> asinsToMarkUninstalled = new ArrayList<String>(packageToInstalledAsinMap.size());
        
        for (Map.Entry<String, String> entry : packageToInstalledAsinMap.entrySet()) {
            // Get the list of ASINs associated with the current locker package name.
            ArrayList<String> asinsForCurrentPackage = installedPackages.get(entry.getKey());
            
            // Get the ASIN known to be installed on the device that has a corresponding
            // locker package name.
            String installedAsinForCurrentPackage = entry.getValue();
            boolean foundMatchingAsin = false;
            
            // any of the ASINs currently in the list, and not the ASIN that is installed on the
            // device that corresponds to the package name, should be marked for de-appification.
            for (String asin : asinsForCurrentPackage) {
                // Take package p listed with ASINs [A, B, C] and an installed ASIN of B. A and C
                // are queued to be marked uninstalled, and B is kept.
                if (asin.equals(installedAsinForCurrentPackage)) {
                    foundMatchingAsin = true;
                    continue;
                }
                asinsToMarkUninstalled.add(asin);
            }
            
            // When the installed ASIN is not among the package's listed ASINs, no ASIN can be
            // shown to be the installed one. The additions just made for this package are then
            // taken back, so none of its rows change.
            if (!foundMatchingAsin) {
                // we could not find a duplication of the ASIN that is actually installed.
                // Leave all the apps associated with the package name unchanged.
                for (String asin : asinsForCurrentPackage) {
                    asinsToMarkUninstalled.remove(asin);
                }
            }
        }

        // asinsToMarkUninstalled now contains those ASINs that should be marked as *not* installed.
        ContentValues markNotInstalled = new ContentValues();
        // These are the same values createAppRecord writes for a package that is not installed, so
        // deduped rows look like never-installed ones.
        markNotInstalled.put(Apps.IS_INSTALLED.toString(), 0);
        markNotInstalled.put(Apps.INSTALLED_CONTENT_ID.toString(), "");
        markNotInstalled.put(Apps.LOCAL_STATE.toString(), AppLocalStateEnum.EMPTY.toString());
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (String asin : asinsToMarkUninstalled) {
            ContentProviderOperation cpo = ContentProviderOperation.newUpdate(Apps.getContentUri(context))
                    .withValues(markNotInstalled)
                    .withSelection(Apps.ASIN.toString() + "=?", new String[] { asin }).build();
            operations.add(cpo);
        }
        // The batch is applied even when no ASIN was queued, in which case it is an empty list.
        cr.applyBatch(LockerContract.getAuthority(context), operations);
    }    
 
}
