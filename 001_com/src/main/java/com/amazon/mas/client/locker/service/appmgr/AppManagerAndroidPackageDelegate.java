package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Mirrors the platform package added, replaced and removed broadcasts into the locker Apps table,
 * keyed by the package name in the intent's "package:" data URI. Other components are then told
 * about each affected ASIN.
 */
public class AppManagerAndroidPackageDelegate implements IntentHandlerDelegate {
    
    private static final Logger LOG = Logger.getLogger(AppManagerAndroidPackageDelegate.class);
    
    private final SecureBroadcastManager secureBroadcastManager;
    
    @Inject
    public AppManagerAndroidPackageDelegate(SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
    }
    
    /**
     * Added and replaced share one path because both leave the package present on the device. Any
     * other action is only logged, never thrown.
     */
    @Override
    public void handleIntent(Context context, Intent intent) throws FatalDelegateException {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) || Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            handleAppInsertion(context, intent);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            handleAppRemoval(context, intent);
        } else {
            LOG.e("unknown action '" + action + "' encountered");
        }
    }
    
    /**
     * Marks every compatible locker row for this package as installed. A package without an Amazon
     * content id still has its rows marked installed, but no metadata request is started. If no
     * compatible row matches, nothing is written.
     */
    void handleAppInsertion(Context context, Intent originalIntent) throws FatalDelegateException {
        
        // Extract the package name from the original intent.
        String packageName = getPackageNameFromIntent(originalIntent);
        // getPackageNameFromIntent returns null when the scheme is not "package", so that case
        // fails here.
        Assert.notEmpty("packageName", packageName);
        LOG.v("Detected app installation for '" + packageName + "'");
        
        // Extract the app update cause from the intent action.
        String appUpdateCause = originalIntent.getAction();
        
        // Obtain the installed content id.
        String installedContentID = ApplicationHelper.getAmazonContentId(context, packageName);
        // A non-blank content id is what makes this an appstore app. It decides both the
        // stuck-reasons value written and whether metadata is requested.
        boolean isAppstoreApp = false;
        if (!StringUtils.isBlank(installedContentID)) {
            isAppstoreApp = true;
        }
        
        // Obtain parameters needed to access the database (todo: turn this into a helper?)
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);
        
        // Get all the asins which use this package name. Note, in most cases we expect to get back
        // only 1 row, however, it is possible that the package name is associated to more rows.
        List<String> asinList = obtainAppAsinsByPackageName(context, cr, packageName, true);
        // A null list means no compatible row matched, so a package the locker does not know is
        // skipped rather than treated as an error.
        if (asinList == null) {
            
            LOG.w("Unable to determine asin for package " + packageName + ".  Skipping metadata update.");
        } else {
            
            // Loop through each asin. Typically, there will just be one, but in the rare case
            // where the package supports multiplue apps, we may have more than one
            for (String asin : asinList) {
                
                // Update the install attributes for the app represented by this asin.
                updateInstallAttributes(context, cr, appUpdateCause, asin, packageName, installedContentID);
                
                // If this is an appstore app we have even more work to do. 
                if (isAppstoreApp) {
                    // Reached only after the row update succeeded, because a failed update throws
                    // and ends the loop.
                    sendAppMetadataRequestBroadcast(context, cr, appUpdateCause, asin, packageName,
                            installedContentID);
                }
            }
        }
    }
    
    /**
     * Writes the installed state for exactly one ASIN row. Local state is overwritten with EMPTY,
     * which replaces any queued or in-progress marker. A blank content id stores "" and the "{4}"
     * stuck reason, while a present one stores the id and clears the stuck reasons.
     */
    private void updateInstallAttributes(Context context, ContentResolver cr, String appUpdateCause, String asin,
            String packageName, String installedContentID) throws FatalDelegateException {
        
        // Build the selection, values, and update row number
        String updateSelection = LockerContract.Apps.ASIN + " = ?";
        String[] updateArgs = {asin};
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.Apps.IS_INSTALLED.toString(), 1);
        cv.put(LockerContract.Apps.LOCAL_STATE.toString(), AppLocalStateEnum.EMPTY.toString());
        if (StringUtils.isBlank(installedContentID)) {
            cv.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), "");
            cv.put(LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), "{4}");
        } else {
            cv.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), installedContentID);
            cv.put(LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), "");
        }
        
        // Write the application update cause as the locker update cause.
        cv.put("locker.appUpdateCause", appUpdateCause);
        
        // Perform the update.
        int updateCount = cr.update(LockerContract.Apps.getContentUri(context), cv, updateSelection, updateArgs);
        // Zero rows and several rows with the same ASIN both count as failure. The exception stops
        // the caller's loop, so later ASINs of the same package are left unchanged.
        if (updateCount != 1) {
            throw new FatalDelegateException("Could not update install attributes for asin='" + asin + "'");
        }
        
        LOG.v("App install attributes updated for asin='" + asin + "'");
    }
    
    /**
     * At least one entitlement must exist for the ASIN; an installed row without entitlements
     * fails the assertion before any request is sent.
     */
    private void sendAppMetadataRequestBroadcast(Context context, ContentResolver cr, String appUpdateCause,
            String asin, String packageName, String installedContentID) {
        
        // Fetch the entitled customers.
        List<String> customers = obtainEntitledCustomersForAppEvent(context, cr, asin);
        Assert.notNull("customers", customers);
        Assert.notEmpty("customers", customers.toArray());
        
        // Initialize the locker notify data.
        ParcelableLockerNotification pln = new ParcelableLockerNotification(asin, packageName);
        
        sendAppMetadataRequest(context, installedContentID, pln, customers, appUpdateCause);
    }
    
    /**
     * Returns the ECID of every entitlement row for the ASIN in cursor order, duplicates kept. It
     * returns null, not an empty list, when there are none.
     */
    private List<String> obtainEntitledCustomersForAppEvent(Context context, ContentResolver cr, String asin) {
        List<String> entitledCustomers = null;
        
        // Build a query to get all the customers
        String[] queryProjection = {LockerContract.Entitlements.ECID.toString()};
        String querySelection = LockerContract.Entitlements.ASIN + " = ?";
        String[] queryArgs = {asin};
        Cursor cursor = cr.query(LockerContract.Entitlements.getContentUri(context), queryProjection, querySelection, 
                queryArgs, null);
        Assert.notNull("cursor", cursor);
        if (cursor.getCount() < 1) {
            cursor.close();
        } else {

            // Loop through each row, accumulating all found customers
            int customerIdIndex = cursor.getColumnIndexOrThrow(LockerContract.Entitlements.ECID.toString());
            cursor.moveToFirst();
            entitledCustomers = new ArrayList<String>();
            while (!cursor.isAfterLast()) {
                entitledCustomers.add(cursor.getString(customerIdIndex));
                cursor.moveToNext();
            }

            // Close out the cursor.
            cursor.close();
        }
        return entitledCustomers;
    }
    
    /**
     * Starts AppMetadataService with the data an entitled app event would carry, plus the single
     * content id as a one-element list.
     */
    private void sendAppMetadataRequest(Context context, String contentID, ParcelableLockerNotification pln,
            List<String> customers, String appUpdateCause) {
        
        ArrayList<String> contentIDs = new ArrayList<String>();
        contentIDs.add(contentID);
        
        // Send an intent to trigger a download of the metadata. Pass along the data that would
        // have normally been broadcast.
        Intent appMetadataRequest = new Intent(context, AppMetadataService.class);
        appMetadataRequest.setAction("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA");
        appMetadataRequest.putStringArrayListExtra("appmetadata.contendIds", contentIDs);
        appMetadataRequest.putExtra("locker.isEntitledAppEvent", true);
        appMetadataRequest.putExtra("locker.parcelableLockerNotifyData", pln);
        appMetadataRequest.putExtra("locker.appUpdateCause", appUpdateCause);
        // The cast holds because obtainEntitledCustomersForAppEvent builds an ArrayList; changing
        // that return type breaks it.
        appMetadataRequest.putExtra("locker.entitledCustomers", (ArrayList<String>) customers);
        appMetadataRequest.putExtra("locker.entitledAppContentID", contentID);
        context.startService(appMetadataRequest);
    }
    
    /**
     * With filterByCompatablity true, only rows whose IS_COMPATIBLE equals "1" match. Installs use
     * the filter and removals do not, so a removal also reaches incompatible rows. Returns null
     * rather than an empty list when nothing matches.
     */
    private List<String> obtainAppAsinsByPackageName(Context context, ContentResolver cr, String packageName,
            boolean filterByCompatablity) {
        List<String> result = null;
        
        // Build and perform the query
        String[] queryProjection = {LockerContract.Apps.ASIN.toString()};
        String querySelection;
        String[] queryArgs;
        if (filterByCompatablity) {
            querySelection = LockerContract.Apps.PACKAGE_NAME + " = ? AND "
                    + LockerContract.Apps.IS_COMPATIBLE + " = ?";
            queryArgs = new String[2];
            queryArgs[0] = packageName;
            queryArgs[1] = "1";
        } else {
            querySelection = LockerContract.Apps.PACKAGE_NAME + " = ?";
            queryArgs = new String[1];
            queryArgs[0] = packageName;
        }
        Cursor cursor = cr.query(LockerContract.Apps.getContentUri(context), queryProjection, querySelection, queryArgs,
                null);
        Assert.notNull("cursor", cursor);
        if (cursor.getCount() < 1) {
            cursor.close();
        } else {
            
            // Loop through each row to acquire each associated asin
            int asinIndex = cursor.getColumnIndexOrThrow(LockerContract.Apps.ASIN.toString());
            cursor.moveToFirst();
            result = new ArrayList<String>();
            while (!cursor.isAfterLast()) {
                String asin = cursor.getString(asinIndex);
                result.add(asin);
                cursor.moveToNext();
            }
            
            // Close the cursor out
            cursor.close();
        }
        
        return result;
    }
    
    /**
     * "package:com.example.app" yields "com.example.app"; any other scheme yields null.
     */
    private static String getPackageNameFromIntent(Intent originalIntent) {
        Uri uri = originalIntent.getData();
        if (!"package".equals(originalIntent.getScheme())) {
            return null;
        }
        return uri.getSchemeSpecificPart();
    }
    
    /**
     * Clears install state for every row of the package, compatible or not, and broadcasts an
     * entitled app event per ASIN. It is skipped when no row is marked installed, or when any row
     * has an install queued or in progress, so a pending install is not reset to EMPTY.
     */
    void handleAppRemoval(Context context, Intent originalIntent) throws FatalDelegateException {
        
        // Extract the package name from the original intent.
        String packageName = getPackageNameFromIntent(originalIntent);
        Assert.notEmpty("packageName", packageName);
        LOG.v("Detected app removal for '" + packageName + "'");
        
        // Extract the app update cause from the intent action.
        String appUpdateCause = originalIntent.getAction();
        
        // Obtain parameters needed to access the database (todo: turn this into a helper?)
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);
        
        // Check if the app is actually installed. If it isn't, then we are unable to un-install it.
        if (!isAppInstalled(context, cr, packageName)) {
            
            // Do nothing. Just log.
            LOG.v("Ignoring app removal for '" + packageName + "' since it was never installed");
            
        // Check if the app is currently being installed.
        } else if (isAppInstalling(context, cr, packageName)) {
            
            // Do nothing, so the local state of the pending install is not reset to empty.
            LOG.v("Ignoring app removal for '" + packageName + "' since it is being installed.");
            
        } else {
            // Get all the asins which use this package name. Note, in most cases we expect to get back
            // only 1 row, however, it is possible that the package name is associated to more rows.
            List<String> asinList = obtainAppAsinsByPackageName(context, cr, packageName, false);
            // isAppInstalled returning true means at least one row matched this package, so an
            // empty list here means the rows changed in between.
            Assert.notNull("asinList", asinList);
            Assert.notEmpty("asinList", asinList.toArray());
            
            // Obtain the content and version from the app being removed.
            String[] entitledAppEventAttributes = obtainInstalledVersionAndContentID(context, cr,
                    packageName);
            // Content id and version come from the first matching row and must be read before the
            // loop, because updateUninstallAttributes blanks both columns.
            Assert.notEmpty("entitledAppEventAttributes", entitledAppEventAttributes);
            String removedContentID = entitledAppEventAttributes[0];
            String removedVersion = entitledAppEventAttributes[1];
            
            // Loop through each asin. Typically, there will just be one, but in the rare case
            // where the package supports multiplue apps, we may have more than one
            for (String asin : asinList) {
                // Each ASIN is updated, then announced. A failed update throws before its
                // broadcast, and ASINs already handled stay updated.
                updateUninstallAttributes(context, cr, appUpdateCause, asin, packageName);
                sendEntitledAppEventBroadcast(context, cr, appUpdateCause, asin, packageName,
                        removedContentID, removedVersion);
            }
            
        }
    }
    
    /**
     * True as soon as any row for the package is INSTALL_QUEUED or INSTALL_IN_PROGRESS. False when
     * no row matches.
     */
    boolean isAppInstalling(Context context, ContentResolver cr, String packageName) {
        
        // Initiate a query. Request only the local state column value.
        boolean result = false;
        String[] queryProjection = {LockerContract.Apps.LOCAL_STATE.toString()};
        String querySelection = LockerContract.Apps.PACKAGE_NAME + " = ?";
        String[] queryArgs = {packageName};
        Cursor cursor = cr.query(LockerContract.Apps.getContentUri(context), queryProjection, querySelection,
                queryArgs, null);
        Assert.notNull("cursor", cursor);
        if (cursor.getCount() < 1) {
            cursor.close();
        } else {
            int localStateStatusIndex = cursor.getColumnIndexOrThrow(LockerContract.Apps.LOCAL_STATE.toString());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                
                // Exit early the first time we find an installing state.
                String localState = cursor.getString(localStateStatusIndex);
                if (AppLocalStateEnum.INSTALL_QUEUED.toString().equals(localState)
                        || AppLocalStateEnum.INSTALL_IN_PROGRESS.toString().equals(localState)) {
                    result = true;
                    break;
                }
                
                // No enough info yet.
                cursor.moveToNext();
            }
            
            cursor.close();
        }
        return result;
    }
    
    /**
     * True if any row for the package has a non-zero IS_INSTALLED. False when no row matches.
     */
    boolean isAppInstalled(Context context, ContentResolver cr, String packageName) {
        
        // Initiate a query. Request only the is installed column value.
        boolean result = false;
        String[] queryProjection = {LockerContract.Apps.IS_INSTALLED.toString()};
        String querySelection = LockerContract.Apps.PACKAGE_NAME + " = ?";
        String[] queryArgs = {packageName};
        Cursor cursor = cr.query(LockerContract.Apps.getContentUri(context), queryProjection, querySelection,
                queryArgs, null);
        Assert.notNull("cursor", cursor);
        if (cursor.getCount() < 1) {
            cursor.close();
        } else {
            int installedStatusIndex = cursor.getColumnIndexOrThrow(LockerContract.Apps.IS_INSTALLED.toString());
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                
                // If we turn away the first time we acquire a true value for is installed, we can
                // exit early, and perform fewer redundant checks.
                int isInstalledInt = cursor.getInt(installedStatusIndex);
                if (isInstalledInt != 0) {
                    result = true;
                    break;
                }
                
                // No enough info yet.
                cursor.moveToNext();
            }
            
            cursor.close();
        }
        return result;
    }
    
    /**
     * Returns {contentId, version} from the first matching row only, and both slots stay null when
     * nothing matches. No sort order is passed, so with several rows the provider's default order
     * decides which row is read.
     */
    private String[] obtainInstalledVersionAndContentID(Context context, ContentResolver cr,
            String packageName) {
        
        String[] result = new String[2];
        
        // Query for the installed content Id and version using the package name.
        String[] queryProjection = {LockerContract.Apps.INSTALLED_CONTENT_ID.toString(),
                LockerContract.Apps.INSTALLED_VERSION.toString()};
        String querySelection = LockerContract.Apps.PACKAGE_NAME + " = ?";
        String[] queryArgs = {packageName};
        Cursor cursor = cr.query(LockerContract.Apps.getContentUri(context), queryProjection, querySelection,
                queryArgs, null);
        Assert.notNull("cr", cr);
        if (cursor.getCount() < 1) {
            cursor.close();
        } else {

            // Obtain the columns we are interested in.
            int contentIdIndex = cursor.getColumnIndexOrThrow(LockerContract.Apps.INSTALLED_CONTENT_ID.toString());
            int versionIndex = cursor.getColumnIndexOrThrow(LockerContract.Apps.INSTALLED_VERSION.toString());

            // Read the values from the first row.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                result[0] = cursor.getString(contentIdIndex);
                result[1] = cursor.getString(versionIndex);
            }

            // Close down the process.
            cursor.close();
        }
        
        return result;
    }
    
    /**
     * Sends the event through SecureBroadcastManager with the removed content id and version, then
     * logs every extra, including each ECID. An ASIN with no entitlements fails the assertion
     * before anything is sent.
     */
    private void sendEntitledAppEventBroadcast(Context context, ContentResolver cr, String appUpdateCause,
            String asin, String packageName, String removedContentID, String removedVersion) {
        
        // Fetch the entitled customers.
        List<String> customers = obtainEntitledCustomersForAppEvent(context, cr, asin);
        Assert.notNull("customers", customers);
        Assert.notEmpty("customers", customers.toArray());
        
        // Build and send the entitled app event.
        Intent entitledAppEvent = new Intent("com.amazon.mas.client.locker.ENTITLED_APP_EVENT");
        entitledAppEvent.putExtra("locker.parcelableLockerNotifyData", new ParcelableLockerNotification(asin, packageName));
        entitledAppEvent.putExtra("locker.appUpdateCause", appUpdateCause);
        entitledAppEvent.putExtra("locker.entitledCustomers", (ArrayList<String>) customers);
        entitledAppEvent.putExtra("locker.entitledAppContentID", removedContentID);
        entitledAppEvent.putExtra("locker.entitledAppVersion", removedVersion);
        this.secureBroadcastManager.sendBroadcast(entitledAppEvent);
        
        // Log all contents of the broadcast.
        LOG.v("com.amazon.mas.client.locker.ENTITLED_APP_EVENT broadcast sent with the following data:");
        LOG.v("ParcelableLockerNotification:asin='" + asin + "'");
        LOG.v("ParcelableLockerNotification:packageName='" + packageName + "'");
        LOG.v("locker.appUpdateCause='" + appUpdateCause + "'");
        LOG.v("locker.entitledAppContentID='" + removedContentID + "'");
        LOG.v("locker.entitledAppVersion='" + removedVersion + "'");
        for (String ecid : customers) {
            LOG.v("locker.entitledCustomers='" + ecid + "'");
        }
    }
    
    /**
     * Resets one ASIN row to uninstalled: the installed flag becomes 0, version, content id and
     * stuck reasons become "", and local state becomes EMPTY. Exactly one row must change, or
     * FatalDelegateException is thrown.
     */
    private void updateUninstallAttributes(Context context, ContentResolver cr, String action, String asin,
            String packageName) throws FatalDelegateException {
        
        // Use the asin acquired earlier to update the installed columns for this asin.
        String updateSelection = LockerContract.Apps.ASIN + " = ?";
        String[] updateArgs = {asin};
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.Apps.IS_INSTALLED.toString(), 0);
        cv.put(LockerContract.Apps.INSTALLED_VERSION.toString(), "");
        cv.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), "");
        cv.put(LockerContract.Apps.LOCAL_STATE.toString(), AppLocalStateEnum.EMPTY.toString());
        cv.put(LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), "");
        cv.put("locker.appUpdateCause", action);
        int updateCount = cr.update(LockerContract.Apps.getContentUri(context), cv, updateSelection, updateArgs);
        if (updateCount != 1) {
            throw new FatalDelegateException("Could not update uninstall attributes for asin='" + asin + "'");
        }
        LOG.v("App uninstall attributes updated for asin='" + asin + "'");
    }
}
