package com.amazon.mas.client.locker.service.appmetadata;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared steps for fetching app metadata from MAS DS and storing it in the locker: drop already
 * known content IDs, fetch, build records, bulk insert, then update installed versions.
 */
public abstract class AbstractAppMetadataDelegate {
    private static final Logger LOG = Logger.getLogger(AbstractAppMetadataDelegate.class);

    private final MasDsClient masDsClient;
    private final SecureBroadcastManager secureBroadcastManager;
    
    /**
     * Sum of response bytes over every retrieveContentMetadata call on this instance. It is never
     * reset here.
     */
    protected long totalBytes = 0;
    private final long startSyncTimestampMillis;

    protected AbstractAppMetadataDelegate(MasDsClient masDsClient, SecureBroadcastManager secureBroadcastManager) {
        this.masDsClient = masDsClient;
        this.secureBroadcastManager = secureBroadcastManager;
        // Captured once, so every record written by this instance shares one modified date. This
        // reaches an overridable method before any subclass fields are initialized.
        this.startSyncTimestampMillis = getCurrentTimeMillis();
    }

    
    
    protected SecureBroadcastManager getSecureBroadcastManager() {
        return secureBroadcastManager;
    }

    protected long getStartSyncTimestampMillis() {
        return startSyncTimestampMillis;
    }

    /**
     * Checks app metadata table to see if data for the requested contentID is present
     * @param context is the Android Context
     * @param cr is the ContentResolver instance
     * @param contentID is the GUID of the app installation package
     * @return true if the app metadata is present, false otherwise
     */
    protected boolean isContentMetadataAvailable(Context context, ContentResolver cr, String contentID) {
        boolean result = false;
        String[] queryProjection = { "_id" };
        String querySelection = LockerContract.ContentMetadata.CONTENT_ID + " = ?";
        String[] queryArgs = { contentID };
        Cursor cursor = cr.query(LockerContract.ContentMetadata.getContentUri(context), queryProjection, querySelection, queryArgs, null);
        // A null cursor is logged and reported as not available, so that ID will be fetched again.
        if (cursor == null ) {
            LOG.e("null cursor encountered!");
        }
        else {
            if (cursor.getCount() < 1) {
                result = false;
                cursor.close();
            }
            else {
                result = true;
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Retrieves the non-empty contentIDs for which we have no app metadata in the locker. 
     * @param context
     * @param cr
     * @param unfilteredContentIDs
     * @return
     */
    protected List<String> filterExistingContentMetadata(Context context, ContentResolver cr, Collection<String> unfilteredContentIDs) {
        List<String> filteredContentIDs = new ArrayList<String>();
        for (String contentID : unfilteredContentIDs) {
            if (TextUtils.isEmpty(contentID) || contentID.toLowerCase().equals("null")) {
                continue;
            }
           
             if (isContentMetadataAvailable(context, cr, contentID)) {
                 LOG.i("Requested contentID='" + contentID + "' exists in locker.  Not retrieving from DS.");
            } else {
                LOG.i("Adding contentID='" + contentID + "' to the filtered content metadata list");
                filteredContentIDs.add(contentID);
            }
        }
        return filteredContentIDs;
    }

    /**
     * Retrieves the app metadata for the requested contentIDs. 
     * @param request is the {@link AppMetadataRequest} instance
     * @return the {@link AppMetadataResponse} instance
     * @throws MasDsException is thrown when there's an issue invoking MAS DS
     * @throws JSONException is thrown when there's a JSON parsing error
     */
    protected AppMetadataResponse retrieveContentMetadata(AppMetadataRequest request) throws JSONException, MasDsException {
        JSONObject jsonRequest = request.toJson();
        LOG.v("getContentMetadata json request='%s'", jsonRequest);
        // A null WebResponse is still passed to fromWebResponse; only the byte count is skipped.
        WebResponse webResponse = masDsClient.invoke("getContentMetadata", jsonRequest);
        if (webResponse != null) {
        	LOG.d("retrieveContentMetadata totalBytes = " + webResponse.getTotalBytes());
        	totalBytes += webResponse.getTotalBytes();
        }
        return AppMetadataResponse.fromWebResponse(webResponse);
    }

    /**
     * Builds content metadata records from the result of the MAS DS getContentMetadata call.
     * @param cr is the ContentResolver instance
     * @param response is the result of the MAS DS getContentMetadata call
     * @param timestampMillis is the modification time to store in each record
     * @return the {@link ContentValues} list representing the content metadata records
     * @throws JSONException when there's a JSON parsing or binding error
     */
    protected List<ContentValues> constructContentMetadataContentValuesList(ContentResolver cr, AppMetadataResponse response, long timestampMillis) throws JSONException {
        // Builds one record per key of the metadata object. getJSONObject throws if a value is not
        // a JSON object, which abandons the whole list.
        JSONObject metadataMap = response.getMetadata();
        Iterator<?> contentIDs = metadataMap.keys();
        List<ContentValues> contentValsList = new ArrayList<ContentValues>();
        while (contentIDs.hasNext()) {
            String contentID = (String) contentIDs.next();
            JSONObject appMetadata = metadataMap.getJSONObject(contentID);
            ContentValues cv = createAppMetadataRecord(contentID, appMetadata, timestampMillis);
            contentValsList.add(cv);
        }
        return contentValsList;
    }
    
    /**
     * Returns the row count reported by the provider's bulkInsert. An empty list inserts nothing.
     */
    protected int insertContentMetadata(Context context, ContentResolver cr, List<ContentValues> cvList) {
        ContentValues[] contentValues = new ContentValues[cvList.size()];
        cvList.toArray(contentValues);
        return cr.bulkInsert(LockerContract.ContentMetadata.getContentUri(context), contentValues);
    }

    /**
     * Updates the installed version of an app using the retrieved metadata. 
     * Only update app if the app is installed.
     * @param context is the Android Context
     * @param cr is the ContentResolver instance 
     * @param cvList is the list of content metadata values
     * @param isAppMetadataSync indicates whether the operation initiated was a periodic sync operation
     * @throws RemoteException is thrown when an issue is encountered with the Content provider
     * @throws OperationApplicationException is thrown when batch operations fail to be applied
     */
    protected void updateVersionForInstalledApps(Context context, ContentResolver cr, List<ContentValues> cvList, boolean isAppMetadataSync)
                                          throws RemoteException, OperationApplicationException {
        // All updates go into one batch applied at the end. An empty list still calls applyBatch
        // with no operations.
        ArrayList<ContentProviderOperation> updateBatchOps = new ArrayList<ContentProviderOperation>();
        for (ContentValues cv : cvList) {
            ContentValues appCV = new ContentValues();
            String metadataAsin = cv.getAsString(LockerContract.ContentMetadata.ASIN.toString());
            String metadataContentID = cv.getAsString(LockerContract.ContentMetadata.CONTENT_ID.toString());
            // Both the ASIN and the content ID are needed for the selection below, so records
            // missing either are skipped.
            if (TextUtils.isEmpty(metadataAsin) || TextUtils.isEmpty(metadataContentID)) {
                LOG.v("Not updating installed version for app with asin='" + metadataAsin + "' and installed contentID='" + metadataContentID + "'");
                continue;
            }
            if (!isAppInstalledBasedOnContentId(context, cr, metadataContentID)) {
                LOG.v("App associated with requested contentID='" + metadataContentID + "' is not installed.");
                continue;
            }
            String metadataProductVersion = cv.getAsString(LockerContract.ContentMetadata.PRODUCT_VERSION.toString());
            appCV.put(LockerContract.Apps.INSTALLED_VERSION.toString(), metadataProductVersion);
            // Matching on both ASIN and installed content ID leaves rows with the same ASIN but
            // another installed content ID untouched.
            String updateSelection = LockerContract.Apps.ASIN + " = ? AND " + LockerContract.Apps.INSTALLED_CONTENT_ID + " = ?";
            LOG.v("Updating installed version to '" + metadataProductVersion + "' for app with asin='" + metadataAsin + "' and installed contentID='" + metadataContentID + "'");
            String[] updateArgs = new String[] { metadataAsin, metadataContentID };
            if (isAppMetadataSync) {
                //Mark the update as coming from an app metadata sync request
                appCV.put("lockersync.syncType", "com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA_SYNC");  
            }
            ContentProviderOperation cpo = ContentProviderOperation.newUpdate(LockerContract.Apps.getContentUri(context))
                                                                  .withValues(appCV)
                                                                  .withSelection(updateSelection, updateArgs)                                                                                                                                                                                       
                                                                  .build();
            updateBatchOps.add(cpo);
        }
        cr.applyBatch(LockerContract.getAuthority(context), updateBatchOps);    
    }
    
    /**
     * Constructs app metadata ContentValues.
     * @param contentID is the GUID of the app installation package
     * @param appMetadata is the metadata associated with the app installation package 
     * @param timestampMillis is the current time in epoch millis
     * @return the ContentValues construct
     * @throws JSONException is thrown when there's a problem reading the original JSON
     */
    private ContentValues createAppMetadataRecord(String contentID, JSONObject appMetadata, long timestampMillis) throws JSONException {
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.ContentMetadata.CONTENT_ID.toString(), contentID);
        // The first element of the ASIN array wins. When it is missing, null or empty, the first
        // test ASIN is used instead, and that may itself be null.
        String asin = getFirstStringFromJSONArray(appMetadata, LockerContract.MetadataRemoteDataJson.ASIN.toString());
        if (TextUtils.isEmpty(asin)){
        	//fall back to the test ASIN
        	asin = getFirstStringFromJSONArray(appMetadata, LockerContract.MetadataRemoteDataJson.TEST_ASIN.toString());
        }
        cv.put(LockerContract.ContentMetadata.ASIN.toString(), asin);
        cv.put(LockerContract.ContentMetadata.PRODUCT_VERSION.toString(), getFirstStringFromJSONArray(appMetadata, LockerContract.MetadataRemoteDataJson.PRODUCT_VERSION.toString()));
        cv.put(LockerContract.ContentMetadata.PACKAGE_NAME.toString(), getFirstStringFromJSONArray(appMetadata, LockerContract.MetadataRemoteDataJson.PACKAGE_NAME.toString()));
        cv.put(LockerContract.ContentMetadata.KIWI_VERSION.toString(), getFirstStringFromJSONArray(appMetadata, LockerContract.MetadataRemoteDataJson.KIWI_VERSION.toString()));
        cv.put(LockerContract.ContentMetadata.SIGNATURE.toString(), getFirstStringFromJSONArray(appMetadata, LockerContract.MetadataRemoteDataJson.SIGNATURE.toString()));
        // The full JSON is kept, so fields that are not copied into columns can still be read
        // later.
        cv.put(LockerContract.ContentMetadata.REMOTE_DATA.toString(), appMetadata.toString());
        cv.put(LockerContract.ContentMetadata.MODIFIED_DATE.toString(), timestampMillis);
        return cv;
    }   
    
    /**
     * Checks entitlement table to see if the app corresponding to the requested contentID is installed
     * @param context is the Android Context
     * @param cr is the ContentResolver instance
     * @param contentID is the GUID of the app installation package
     * @return true if the requested contentID is installed, false otherwise
     */
    protected boolean isAppInstalledBasedOnContentId(Context context, ContentResolver cr, String contentID) {
        boolean result = false;
        String[] queryProjection = { LockerContract.Apps.IS_INSTALLED.toString() };
        String querySelection = LockerContract.Apps.INSTALLED_CONTENT_ID + " = ?";
        String[] queryArgs = { contentID };
        Cursor cursor = cr.query(
                LockerContract.Apps.getContentUri(context), queryProjection, 
                querySelection, queryArgs, null);
        // Unlike the metadata lookup, a null cursor here fails the assertion instead of reading as
        // false.
        Assert.notNull("cursor", cursor);
        if (cursor.getCount() < 1) {
            cursor.close();
        }
        else {
            // Only the first row is read. IS_INSTALLED counts as installed only when it equals 1,
            // and no rows means not installed.
            int installedStatusIndex = cursor.getColumnIndexOrThrow(LockerContract.Apps.IS_INSTALLED.toString());
            cursor.moveToFirst();
            if (cursor.getInt(installedStatusIndex) == 1) {
                result = true;
            } else {
                result = false;
            }
            cursor.close();
        }
        return result;
    }
    
    private String getFirstStringFromJSONArray(JSONObject json, String arrayKey) throws JSONException {
        JSONArray array = json.optJSONArray(arrayKey);
        // Returns null when the key is absent, not an array, or empty, or when its first element
        // is JSON null. Otherwise it returns the first element as a string, e.g. ["1.2","1.3"]
        // gives "1.2".
        return ((array == null) || array.isNull(0) || JSONObject.NULL.equals(array.get(0))) ? null : array.getString(0);
    }

    /**
     * Every timestamp in this class comes from here.
     */
    protected long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }
}
