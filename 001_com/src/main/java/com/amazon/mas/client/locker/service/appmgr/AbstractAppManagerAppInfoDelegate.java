package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.common.app.ApplicationHelper;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.deviceservice.MasDsException;
import com.amazon.mas.client.download.query.DownloadQueueProvider;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.install.InstallState;
import com.amazon.mas.client.install.queue.InstallQueueProvider;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.appmetadata.AppMetadataService;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

 /**
 * Base class for AppManager app info delegates. It provides shared
 * functionality such as app insertion, entitlement insertion,
 * etc.
 */
public abstract class AbstractAppManagerAppInfoDelegate
{
    /**
     * Logger.
     */
    private static final Logger LOG = Logger.getLogger(AbstractAppManagerAppInfoDelegate.class);
    /**
     * Account provider.
     */
    private final AccountSummaryProvider accountProvider;
    /**
     * MAS Device service client.
     */
    private final MasDsClient masDsClient;
    /**
     * Timestamp recorded in milliseconds when the delegate is created;
     * it's used for both app and entitlement records so their timestamps match.
     */
    private final long timestampMillis;

    /**
     * Prepares the abstract app info delegate.
     * @param accountProvider for account lookup needs.
     * @param masDsClient for device service calls.
     */
    protected AbstractAppManagerAppInfoDelegate(final AccountSummaryProvider accountProvider, final MasDsClient masDsClient)
    {
        this.accountProvider = accountProvider;
        this.masDsClient = masDsClient;
        // The timestamp is taken once, here, so every app and entitlement row built by this
        // instance shares one value for modified date, purchase date and last access date. A
        // delegate kept alive for a long time keeps stamping that same, older time.
        this.timestampMillis = getCurrentTimeMillis();
    }

    /**
     * Obtains a customer ID from the account summary.
     * @return A customer ID
     * @throws FatalDelegateException if the account summary isn't available
     */
    protected String obtainCustomerID() throws FatalDelegateException
    {
        // This fails fast with a FatalDelegateException before the account summary is read.
        if (!this.accountProvider.isAccountReady(null))
        {
            throw new FatalDelegateException("Customer account is not ready!");
        }
        AccountSummary accountSummary = this.accountProvider.getAccountSummary();
        // A ready account is expected to have a summary. A null summary fails the assertion
        // instead of returning a null ID.
        Assert.notNull("accountSummary", accountSummary);
        return accountSummary.getAmznCustomerId();
    }

    /**
     * Obtains asin details from DS.
     * @param appAsin A valid app asin.
     * @return Asin details - json object if successful.
     * @throws JSONException
     * @throws MasDsException 
     */
    protected JSONObject getAsinDetailsFromDS(final String appAsin) throws JSONException, MasDsException
    {
        final AppManagerAsinDetailsRequest asinDetailsRequest
            = new AppManagerAsinDetailsRequest(appAsin);
        final AppManagerAsinDetailsResponse asinDetailsResponse
            = retrieveAsinDetails(asinDetailsRequest);

        return asinDetailsResponse.getAsinDetails();
    }

    /**
     * Obtains app metadata from DS.
     * @param appAsin A valid app asin.
     * @return App metadata - json object if successful.
     * @throws JSONException
     * @throws MasDsException 
     */
    protected JSONObject getProductMetadataFromDS(final String appAsin) throws JSONException, MasDsException
    {
        // The request asks for metadata on exactly one asin. The response is then read as a single
        // product.
        final AppManagerProductMetadataRequest productMetadataRequest
            = new AppManagerProductMetadataRequest(Collections.singletonList(appAsin), null);
        final AppManagerProductMetadataResponse productMetadataResponse
            = retrieveProductMetadata(productMetadataRequest);

        return productMetadataResponse.getSingleProductMetadata();
    }

    /**
     * Obtains app metadata results given the request.
     * @param request A valid request.
     * @return The product metadata response.
     * @throws JSONException
     * @throws MasDsException
     */
    private AppManagerProductMetadataResponse retrieveProductMetadata(final AppManagerProductMetadataRequest request)
        throws JSONException, MasDsException
    {
        final JSONObject jsonRequest = request.toJson();
        LOG.v("getProductMetadata json request='%s'", jsonRequest);
        final WebResponse webResponse = masDsClient.invoke("getProductMetadata", jsonRequest);
        final AppManagerProductMetadataResponse response
            = AppManagerProductMetadataResponse.fromWebResponse(webResponse);
        return response;
    }

    /**
     * Obtains asin details given the request.
     * @param request A valid request.
     * @return The asin details response.
     * @throws JSONException
     * @throws MasDsException
     */
    private AppManagerAsinDetailsResponse retrieveAsinDetails(final AppManagerAsinDetailsRequest request)
        throws JSONException, MasDsException
    {
        final JSONObject jsonRequest = request.toJson();
        LOG.v("getAsinDetails json request='%s'", jsonRequest);
        final WebResponse webResponse = masDsClient.invoke("getAsinDetails", jsonRequest);
        final AppManagerAsinDetailsResponse response
            = AppManagerAsinDetailsResponse.fromWebResponse(webResponse);
        return response;
    }

    /**
     * Generates app content values from DS data, adding the local install details.
     * 
     * @param context
     * @param jsonAsinDetails
     * @param jsonProductMetadata
     * @return The app content values; empty if there were no asin details.
     * @throws JSONException 
     */
    protected ContentValues constructAppContentValues(final Context context,
            final JSONObject jsonAsinDetails, final JSONObject jsonProductMetadata)
        throws JSONException
    {
        final ContentValues cv = constructAppContentValuesFromDS(context, jsonAsinDetails, jsonProductMetadata);

        // Only fill in the install details if values were built from the DS data.
        if (cv.size() != 0)
        {
            final String packageName = cv.getAsString(LockerContract.Apps.PACKAGE_NAME.toString());
            Assert.notEmpty("packageName", packageName);

            int isInstalled;
            try
            {
                // getPackageInfo throws NameNotFoundException when no package by that name is
                // installed. That exception is the only signal used for "not installed".
                context.getPackageManager().getPackageInfo(packageName, 0);
                isInstalled = 1;
                LOG.d("App installed: " + packageName);
            }
            catch (PackageManager.NameNotFoundException e)
            {
                LOG.d("App not installed: " + packageName);
                isInstalled = 0;
            }

            if (isInstalled == 1)
            {
                final String installedContentID = ApplicationHelper.getAmazonContentId(context, packageName);
                cv.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), installedContentID);
            }
            else
            {
                // An empty string is stored rather than leaving the key out, so the column is
                // always written explicitly.
                cv.put(LockerContract.Apps.INSTALLED_CONTENT_ID.toString(), "");
            }

            cv.put(LockerContract.Apps.IS_INSTALLED.toString(), isInstalled);
            // The stuck-update reasons are reset to empty on every build of the app values.
            cv.put(LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), "");
        }
        return cv;
    }

    /**
     * Generates app content values from DS calls.
     * @param context
     * @param jsonAsinDetails
     * @param jsonProductMetadata
     * @return The app content values; empty if there were no asin details.
     * @throws JSONException 
     */
    protected ContentValues constructAppContentValuesFromDS(final Context context,
            final JSONObject jsonAsinDetails, final JSONObject jsonProductMetadata)
        throws JSONException
    {
        final ContentValues cv = new ContentValues();

        // Only the asin details are tested for null. When they are present, jsonProductMetadata
        // must be non-null too, because its fields are read unconditionally.
        if (jsonAsinDetails != null)
        {
            // getString throws JSONException when a key is missing, so these fields are required.
            // Fields read with optString fall back to an empty string instead.
            final String packageName = jsonProductMetadata.getString("externalPlatformId");
            Assert.notEmpty("packageName", packageName);

            // Pull data from the metadata and asin details from the DS, and put it into the ContentValues.
            cv.put(LockerContract.Apps.PACKAGE_NAME.toString(), packageName);
            cv.put(LockerContract.Apps.ASIN.toString(), jsonProductMetadata.getString("asin"));
            cv.put(LockerContract.Apps.LATEST_CONTENT_ID.toString(), jsonProductMetadata.getString("contentId"));
            cv.put(LockerContract.Apps.LATEST_VERSION.toString(), jsonProductMetadata.getString("version"));

            final String isCompatibleStr = jsonAsinDetails.getString("isCompatible");
            // Boolean.valueOf yields true only for the text "true", ignoring case. Any other
            // value, such as "1" or "yes", is stored as 0.
            final int isCompatible = Boolean.valueOf(isCompatibleStr)
                    ? 1
                    : 0;
            cv.put(LockerContract.Apps.IS_COMPATIBLE.toString(), isCompatible);
            // The same screenshot URL is stored as both the icon image and the main image.
            final String imgUrl = jsonAsinDetails.getString("displayScreenshotUrl");
            cv.put(LockerContract.Apps.ICON_IMG_URL.toString(), imgUrl);
            cv.put(LockerContract.Apps.MAIN_IMG_URL.toString(), imgUrl);
            cv.put(LockerContract.Apps.VERSION.toString(), jsonAsinDetails.getString("version"));

            // isNull is true both when the key is absent and when it holds JSON null. In either
            // case RELEASE_CHANGES is left out of the values rather than set. Otherwise the array
            // is stored as its JSON text.
            if (jsonAsinDetails.isNull("releaseChanges"))
            {
                LOG.d("No release changes.");
            }
            else
            {
                cv.put(LockerContract.Apps.RELEASE_CHANGES.toString(),
                        jsonAsinDetails.getJSONArray("releaseChanges").toString());
            }
            cv.put(LockerContract.Apps.APP_CONTENT_TYPE.toString(), jsonAsinDetails.optString("contentType"));
            cv.put(LockerContract.Apps.STATE.toString(), "AVAILABLE");
            cv.put(LockerContract.Apps.DELIVERY_TYPE.toString(), "default");
            cv.put(LockerContract.Apps.MODIFIED_DATE.toString(), Long.valueOf(this.timestampMillis));
            final String applicationName = jsonAsinDetails.getString("displayTitle");
            cv.put(LockerContract.Apps.APP_NAME.toString(), applicationName);

            final String applicationNamePronunciation = jsonAsinDetails.optString("displayTitlePronunciation");
            // This falls back to the display title when the pronunciation is missing, empty, or
            // the literal text "null".
            if (isEmptyOrNullString(applicationNamePronunciation))
            {
                cv.put(LockerContract.Apps.APP_NAME_PRONUNCIATION.toString(), applicationName);
            }
            else
            {
                cv.put(LockerContract.Apps.APP_NAME_PRONUNCIATION.toString(), applicationNamePronunciation);
            }
            cv.put(LockerContract.Apps.CONTROLLER_TYPE.toString(), jsonAsinDetails.optString("controllerType"));
            cv.put(LockerContract.Apps.CONTROLLER_TYPE_LIST.toString(), jsonAsinDetails.optString("controllerTypeList"));

            final JSONObject jsonAppRemoteData = createAppRemoteDataJson(jsonAsinDetails, jsonProductMetadata);
            cv.put(LockerContract.Apps.REMOTE_DATA.toString(), jsonAppRemoteData.toString());
        }
        return cv;
    }

    /**
     * Builds the remote data json for an app from DS data.
     * @param jsonAsinDetails
     * @param jsonProductMetadata
     * @return The remote data json.
     * @throws JSONException 
     */
    private JSONObject createAppRemoteDataJson(final JSONObject jsonAsinDetails, final JSONObject jsonProductMetadata)
        throws JSONException
    {
        // write out the app related json for the remote data
        final JSONObject jsonAppRemoteData = new JSONObject();
        // JSONObject.NULL keeps the key in the JSON with a null value. Putting a Java null would
        // remove the key instead.
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CUSTOMER_REVIEW_SUMMARY.toString(), JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.DEVELOPER_ID.toString(), JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.PACKAGE_NAME.toString(), jsonProductMetadata
                .getString("externalPlatformId"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.ASIN.toString(), jsonProductMetadata.getString("asin"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.DELIVERY_TYPE.toString(), "default");
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.ICON_URL.toString(), jsonAsinDetails
                .getString("displayScreenshotUrl"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.STATE.toString(), "AVAILABLE");
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CURRENT_PRICE.toString(), JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CONTENT_TYPE.toString(), jsonAsinDetails
                .optString("contentType"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.LATEST_CONTENT_ID.toString(), jsonProductMetadata
                .getString("contentId"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.LATEST_VERSION.toString(), jsonProductMetadata
                .getString("version"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CATEGORY.toString(), JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.LIST_PRICE.toString(), JSONObject.NULL);
        // The purchase date is the delegate's creation timestamp, not a value from the device
        // service.
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.PURCHASE_DATE.toString(),
                Long.valueOf(this.timestampMillis));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.LIST_PRICE_CURRENCY_CODE.toString(), JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.IS_COMPATIBLE.toString(), true);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.PURCHASE_VERIFICATIONS.toString(), new JSONArray());
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.DEVELOPER_NAME.toString(), jsonAsinDetails
                .getString("publisherName"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CURRENT_VERSION.toString(), JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.MAIN_PRODUCT_IMAGE_URL.toString(),
                jsonAsinDetails.getString("displayScreenshotUrl"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.DEVELOPER_NAME_PRONUNCIATION.toString(),
                jsonAsinDetails.optString("publisherNamePronunciation"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.CURRENT_PRICE_CURRENCY_CODE.toString(), JSONObject.NULL);
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.APPLICATION_NAME.toString(),
                jsonAsinDetails.getString("displayTitle"));
        jsonAppRemoteData.put(LockerContract.AppRemoteDataJson.APPLICATION_NAME_PRONUNCIATION.toString(),
                jsonAsinDetails.optString("displayTitlePronunciation"));
        return jsonAppRemoteData;
    }

    /**
     * Constructs entitlement content values from product metadata.
     * 
     * @param jsonProductMetadata
     * @param customerID
     * @return The entitlement content values; empty if there is no metadata.
     * @throws JSONException 
     */
    protected ContentValues constructEntitlementContentValues(final JSONObject jsonProductMetadata, final String customerID)
        throws JSONException
    {
        // Null metadata yields an empty set. insertItem skips empty sets, so no entitlement row is
        // written in that case.
        return jsonProductMetadata == null
                ? new ContentValues()
                : constructEntitlementContentValues(
                        customerID,
                        jsonProductMetadata.getString("asin"),
                        jsonProductMetadata.getString("externalPlatformId"));
    }

    /**
     * Constructs a content insertable content values for an entitlement.
     * @param customerID
     * @param appAsin
     * @param packageName
     * @return The entitlement content values.
     */
    protected ContentValues constructEntitlementContentValues(
            final String customerID, final String appAsin, final String packageName)
    {
        final ContentValues cv = new ContentValues();
        cv.put(LockerContract.Entitlements.ECID.toString(), customerID);
        cv.put(LockerContract.Entitlements.ASIN.toString(), appAsin);
        cv.put(LockerContract.Entitlements.PACKAGE_NAME.toString(), packageName);
        cv.put(LockerContract.Entitlements.LAST_ACCESS_DATE.toString(), this.timestampMillis);

        return cv;
    }

    /**
     * @param context
     * @param cr content resolver.
     * @param cv The content values to insert.
     */
    protected void insertApp(final Context context, final ContentResolver cr, final ContentValues cv)
    {
        insertApp(context, cr, cv, AppLocalStateEnum.EMPTY);
    }

    /**
     * Inserts an app entry into the locker DB.
     * @param context
     * @param cr content resolver.
     * @param cv The content values to insert.
     * @param defaultState The local state used if the values have none.
     */
    private void insertApp(
            final Context context, final ContentResolver cr, final ContentValues cv, final AppLocalStateEnum defaultState)
    {
        // The default is applied only when the key is missing or holds null. A state already put
        // by the caller is kept.
        if (cv.getAsString(LockerContract.Apps.LOCAL_STATE.toString()) == null)
        {
            cv.put(LockerContract.Apps.LOCAL_STATE.toString(), defaultState.toString());
        }
        insertItem(cr, LockerContract.Apps.getContentUri(context), cv);
    }

    /**
     * Updates an app entry in the locker DB by asin and package name.
     * @param context
     * @param cr content resolver.
     * @param cv The content values to update. Must contain the ASIN; the Package Name is optional.
     * @return The number of updated rows.
     */
    protected int updateAppByAsinAndPackageName(final Context context, final ContentResolver cr, final ContentValues cv)
    {
        // The asin is required because it is always part of the row selection. Without it this
        // method throws IllegalArgumentException before touching the provider.
        if (!cv.containsKey(LockerContract.Apps.ASIN.toString()))
        {
            throw new IllegalArgumentException("Content values must contain an asin");
        }
        final StringBuilder sbUpdateSelection = new StringBuilder(LockerContract.Apps.ASIN + " = ?");
        final List<String> updateArgs = new ArrayList<String>();
        updateArgs.add(cv.getAsString(LockerContract.Apps.ASIN.toString()));
        if (cv.containsKey(LockerContract.Apps.PACKAGE_NAME.toString()))
        {
            final String appPackageName = cv.getAsString(LockerContract.Apps.PACKAGE_NAME.toString());
            // The package name narrows the selection only when it is non-empty. Otherwise every
            // row with this asin is updated.
            if (!TextUtils.isEmpty(appPackageName))
            {
                sbUpdateSelection.append(" AND " + LockerContract.Apps.PACKAGE_NAME + " = ? ");
                updateArgs.add(appPackageName);
            }
        }
        final String[] updateArgsArray = new String[updateArgs.size()];
        updateArgs.toArray(updateArgsArray);
        // The same values double as the update data, so the asin and package name columns are
        // rewritten with the values they were matched on.
        return cr.update(LockerContract.Apps.getContentUri(context), cv, sbUpdateSelection.toString(), updateArgsArray);
    }

    /**
     * Insert an entitlement into the locker DB.
     * @param context
     * @param cr content resolver.
     * @param cv The content values to insert.
     */
    protected void insertEntitlement(final Context context, final ContentResolver cr, final ContentValues cv)
    {
        insertItem(cr, LockerContract.Entitlements.getContentUri(context), cv);
    }

    /**
     * Inserts a content values item into the provider.
     * @param cr content resolver.
     * @param contentUri The URI of the content provider.
     * @param cv The content values to insert.
     */
    protected void insertItem(final ContentResolver cr, final Uri contentUri, final ContentValues cv)
    {
        // An empty set is never sent to the provider. An empty set comes, for example, from
        // missing metadata.
        if (cv.size() != 0)
        {
            cr.insert(contentUri, cv);
        }
    }

    /**
     * Requests content metadata from its ID, not flagged as coming from autodeliver.
     * @param context
     * @param contentID
     */
    protected void requestContentMetadata(final Context context, final String contentID)
    {
        requestContentMetadata(context, contentID, false);
    }

    /**
     * Requests content metadata from its ID.
     * @param context
     * @param contentID
     * @param fromAutoDeliver Whether or not the request comes from autodeliver.
     */
    protected void requestContentMetadata(
            final Context context, final String contentID, final boolean fromAutoDeliver)
    {
        final ArrayList<String> contentIDs = new ArrayList<String>();
        contentIDs.add(contentID);
        final Intent contentMetadataRequest = new Intent(context, AppMetadataService.class);
        contentMetadataRequest.setAction("com.amazon.mas.client.locker.service.appmetadata.REQUEST_APP_METADATA");
        // The extra key is spelled exactly as it stands here. Changing it changes the extra name
        // the service receives.
        contentMetadataRequest.putStringArrayListExtra(
                "appmetadata.contendIds", contentIDs);
        // The flag is always sent, with a default of false from the two-argument overload.
        contentMetadataRequest.putExtra("com.amazon.mas.client.autodeliver.EXTRA_FROM_AUTODELIVER", fromAutoDeliver);
        context.startService(contentMetadataRequest);
    }

    /**
     * Obtains the current date in milliseconds.
     * @return The current date.
     */
    protected long getCurrentTimeMillis()
    {
        // This method is protected and is called from the constructor. An override therefore runs
        // before any subclass field initializers have executed.
        return System.currentTimeMillis();
        
    }

    /**
     * Determines if an app is present.
     * @param context
     * @param cr content resolver.
     * @param appAsin The asin of the app to look for.
     * @param appPackageName The package name of the app to look for. Can be null or empty.
     * @return True if the app is present - false otherwise.
     */
    protected boolean isAppPresent(
            final Context context, final ContentResolver cr, final String appAsin, final String appPackageName)
    {
        final String[] queryProjection = { "_id" };
        final StringBuilder sbQuerySelection = new StringBuilder(LockerContract.Apps.ASIN + " = ?");
        final List<String> queryArgs = new ArrayList<String>();
        queryArgs.add(appAsin);
        if (!TextUtils.isEmpty(appPackageName))
        {
            sbQuerySelection.append(" AND " + LockerContract.Apps.PACKAGE_NAME + " = ? ");
            queryArgs.add(appPackageName);
        }
        final String[] queryArgsArray = new String[queryArgs.size()];
        queryArgs.toArray(queryArgsArray);

        final Cursor cursor = cr.query(LockerContract.Apps.getContentUri(context), queryProjection, sbQuerySelection
                .toString(), queryArgsArray, null);
        Assert.notNull("cursor", cursor);

        // Any matching row counts. When the package name is empty, the match is by asin alone.
        final boolean isPresent = cursor.getCount() <= 0
                ? false
                : true;
        // Always close the cursor to prevent memory leaks.
        cursor.close();

        return isPresent;
    }

    /**
     * Creates an app row in the client DB & returns the content values that were put there.
     * @param context
     * @param cr The content resolver.
     * @param appAsin The app asin.
     * @param calculateIntermediateState True to check the states of the download and install.
     * @return The app record in its content values form.
     * @throws JSONException 
     * @throws MasDsException 
     */
    protected ContentValues createAppRecordAndInsert(
            final Context context, final ContentResolver cr, final String appAsin, final boolean calculateIntermediateState)
        throws JSONException, MasDsException
    {
        return createAppRecordAndInsert(context, cr, appAsin, calculateIntermediateState, AppLocalStateEnum.EMPTY);
    }

    /**
     * Creates an app row in the client DB & returns the content values that were put there.
     * @param context
     * @param cr The content resolver.
     * @param appAsin The app asin.
     * @param calculateIntermediateState True to check the states of the download and install.
     * @param defaultState The local state used if none was calculated.
     * @return The app record in its content values form.
     * @throws JSONException 
     * @throws MasDsException 
     */
    protected ContentValues createAppRecordAndInsert(
            final Context context, final ContentResolver cr, final String appAsin,
            final boolean calculateIntermediateState, final AppLocalStateEnum defaultState)
        throws JSONException, MasDsException
    {
        return createAppRecordAndInsert(
                context, cr, appAsin, calculateIntermediateState, defaultState, null);
    }

    /**
     * Creates an app row in the client DB & returns the content values that were put there.
     * @param context
     * @param cr The content resolver.
     * @param appAsin The app asin.
     * @param calculateIntermediateState True to check the states of the download and install.
     * @param source The source for this insertion.
     * @return The app record in its content values form.
     * @throws JSONException 
     * @throws MasDsException 
     */
    protected ContentValues createAppRecordAndInsert(
            final Context context, final ContentResolver cr, final String appAsin,
            final boolean calculateIntermediateState, final String source)
        throws JSONException, MasDsException
    {
        return createAppRecordAndInsert(
                context, cr, appAsin, calculateIntermediateState, AppLocalStateEnum.EMPTY, source);
    }

    /**
     * Creates an app row in the client DB & returns the content values that were put there.
     * @param context
     * @param cr The content resolver.
     * @param appAsin The app asin.
     * @param calculateIntermediateState True to check the states of the download and install.
     * @param defaultState The local state used if none was calculated.
     * @param source The source for this insertion.
     * @return The app record in its content values form.
     * @throws JSONException 
     * @throws MasDsException 
     */
    protected ContentValues createAppRecordAndInsert(
            final Context context, final ContentResolver cr, final String appAsin,
            final boolean calculateIntermediateState, final AppLocalStateEnum defaultState,
            final String source)
        throws JSONException, MasDsException
    {
        LOG.v("Create application record for asin='" + appAsin + "'.");

        // Both device service calls finish before any value is built or written. If either call
        // throws, nothing is inserted for this asin.
        final JSONObject asinDetails = getAsinDetailsFromDS(appAsin);
        final JSONObject productMetadata = getProductMetadataFromDS(appAsin);
        // If the device service returned no asin details, the values from this call are empty. Any
        // state or source added below is then the only content in them.
        final ContentValues appCVs = constructAppContentValues(context, asinDetails, productMetadata);
        String intermediateState = null;
        if (calculateIntermediateState)
        {
            intermediateState = calculateIntermediateState(context, appAsin);
        }
        // A computed intermediate state is stored before insertApp runs. insertApp only fills in
        // the default state when none is present, so the computed state always wins over
        // defaultState.
        if (intermediateState != null)
        {
            appCVs.put(LockerContract.Apps.LOCAL_STATE.toString(), intermediateState);
        }
        // The source is recorded only when it is non-null and non-empty. With no source, the
        // values carry no insert-source key at all.
        if (source != null && !source.isEmpty())
        {
            appCVs.put("locker.insertSource", source);
        }
        insertApp(context, cr, appCVs, defaultState);

        return appCVs;
    }

    /**
     * Derives the app's local state from a pending download or install for the asin.
     * @param context The context.
     * @param appAsin The app asin.
     * @return The intermediate local state, or null if there is none.
     */
    String calculateIntermediateState(final Context context, final String appAsin)
    {
        final ContentResolver resolver = context.getContentResolver();

        // Search for in-progress download for this asin initiated by PdiBroadcastReceiver.
        Cursor cursor = resolver.query(
            DownloadQueueProvider.getDownloadContentUri(context),
            new String[] { "status" },
            "status" + " not in " + "('"
                + DownloadQueueProvider.DOWNLOAD_STATES.FAILED + "', '"
                + DownloadQueueProvider.DOWNLOAD_STATES.COMPLETE + "')" + " AND "
                + "extras" + " like ?" + " AND "
                + "extras" + " like " + "'%"
                + "PdiBroadcastReceiver" + "%'", new String[] { "%" + appAsin + "%" }, null);
        if (cursor != null)
        {
            try
            {
                if (cursor.getCount() > 0)
                {
                    // look at the first matching download
                    cursor.moveToFirst();
                    final String status = cursor.getString(cursor
                            .getColumnIndex("status"));
                    if (DownloadQueueProvider.DOWNLOAD_STATES.NOT_STARTED.toString().equals(status))
                    {
                        return AppLocalStateEnum.DOWNLOAD_QUEUED.toString();
                    }
                    if (DownloadQueueProvider.DOWNLOAD_STATES.IN_PROGRESS.toString().equals(status))
                    {
                        return AppLocalStateEnum.DOWNLOAD_IN_PROGRESS.toString();
                    }
                    if (DownloadQueueProvider.DOWNLOAD_STATES.PAUSED.toString().equals(status))
                    {
                        return AppLocalStateEnum.DOWNLOAD_PAUSED.toString();
                    }
                }
            }
            finally
            {
                cursor.close();
            }
        }

        // Search for a queued or in-progress install for this asin.
        cursor = resolver.query(InstallQueueProvider.getInstallContentUri(context),
                new String[] { "status",
                        "intentUri" },
                "status" + " not in " + "('" + InstallState.COMPLETE + "', " + "'"
                        + InstallState.FAILED + "')",
                null, null);
        if (cursor != null)
        {
            try
            {
                if (cursor.getCount() > 0)
                {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast())
                    {
                        Intent installIntent;
                        try
                        {
                            installIntent = Intent.parseUri(
                                    cursor.getString(cursor
                                            .getColumnIndex("intentUri")),
                                    0);
                        }
                        catch (URISyntaxException e)
                        {
                            LOG.e("Could not parse install intent from intent queue. Skipping.", e);
                            // Might be more in cursor, so keep going
                            cursor.moveToNext();
                            continue;
                        }

                        if (appAsin.equals(installIntent.getStringExtra(PurchaseRequest.EXTRA_ASIN)))
                        {
                            // found the install matching this asin
                            final String installState = cursor.getString(cursor
                                    .getColumnIndex("status"));
                            if (InstallState.IN_PROGRESS.toString().equals(installState))
                            {
                                return AppLocalStateEnum.INSTALL_IN_PROGRESS.toString();
                            }
                            if (InstallState.NOT_STARTED.toString().equals(installState))
                            {
                                return AppLocalStateEnum.INSTALL_QUEUED.toString();
                            }
                            // The first install whose asin matches decides the result. If its
                            // status is neither IN_PROGRESS nor NOT_STARTED, scanning stops and no
                            // state is returned, even when later rows exist.
                            break;
                        }

                        cursor.moveToNext();
                    } // end while
                }
            }
            finally
            {
                cursor.close();
            }
        }

        // Null means no pending download or install was found, so the caller's default local state
        // applies.
        return null;
    }

    /**
     * Determines whether or not an entitlement has been inserted for the app.
     * @param context
     * @param cr The content resolver.
     * @param customerID
     * @param appAsin
     * @return True if the app is entitled to the customer - false otherwise.
     */
    protected boolean isAppEntitledToCustomer(
            final Context context, final ContentResolver cr, final String customerID, final String appAsin)
    {
        boolean result = false;

        final String[] queryProjection = { "_id" };
        final String querySelection =
                LockerContract.Entitlements.ECID + " = ? AND " + LockerContract.Entitlements.ASIN + " = ? ";
        final String[] queryArgs = { customerID, appAsin };

        final Cursor cursor = cr.query(LockerContract.Entitlements.getContentUri(context),
                queryProjection, querySelection, queryArgs, null);
        Assert.notNull("cursor", cursor);

        // The result is true only when at least one entitlement row matches both the customer ID
        // and the asin. The cursor is closed on both paths.
        if (cursor.getCount() < 1)
        {
            // Always close the cursor to prevent memory leaks.
            cursor.close();
        }
        else
        {
            cursor.close();
            result = true;
        }
        return result;
    }

    /**
     * Creates an entitlement record and inserts it.
     * @param context
     * @param cr The content resolver.
     * @param customerID
     * @param appAsin
     * @param appPackageName
     */
    protected void createEntitlementRecordAndInsert(
            final Context context, final ContentResolver cr, final String customerID,
            final String appAsin, final String appPackageName)
    {
        LOG.v("Create entitlement for customerID='" + customerID + "' and asin='" + appAsin + "'.");

        final ContentValues entitlementCVs = constructEntitlementContentValues(
                customerID, appAsin, appPackageName);
        insertEntitlement(context, cr, entitlementCVs);
    }

    /**
     * Determines whether or not a string is an empty string or the null String.
     * @param jsonString
     * @return True if it is empty or is the null String - false otherwise.
     */
    protected static boolean isEmptyOrNullString(final String jsonString)
    {
        // The literal text "null" is also treated as empty, covering a JSON null that has been
        // read back as a string.
        return TextUtils.isEmpty(jsonString) || jsonString.equals("null");
    }
}
