/*
 * Records a finished purchase in the locker when a purchase-response intent arrives. handleIntent
 * resets the per-intent fields and reads the outcome, ASIN and optional prefetched JSON from the
 * extras. On failure it returns early, asking for a locker sync only when the error says the
 * customer is already entitled. On success it fills in any missing ASIN details or product
 * metadata from the device service and builds app and entitlement rows with inherited helpers. It
 * inserts the app row, then the entitlement row, and requests content metadata for the app's
 * latest content id. The instance fields carry the extracted values between these steps, so they
 * are only meaningful for the intent currently being handled.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.purchaseservice.PurchaseError;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.client.purchaseservice.PurchaseResponse;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManagerPurchaseDelegate extends
        AbstractAppManagerAppInfoDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger
            .getLogger(AppManagerPurchaseDelegate.class);

    private boolean isSuccessful;
    private String purchaseError;
    private JSONObject asinDetails;
    private JSONObject productMetadata;
    private String asin;
    private SecureBroadcastManager secureBroadcastManager;
    private boolean isAutoDelivery;

    @Inject
    public AppManagerPurchaseDelegate(AccountSummaryProvider accountProvider,
            MasDsClient masDsClient, SecureBroadcastManager secureBroadcastManager) {
        super(accountProvider, masDsClient);
        this.secureBroadcastManager = secureBroadcastManager;
        // Puts the fields in the same defaults that handleIntent restores before each intent.
        clearData();
    }
    
    private void clearData() {
        isSuccessful = false;
        purchaseError = PurchaseError.NO_ERROR.jsonKey();
        asinDetails = null;
        productMetadata = null;
        asin = null;
        isAutoDelivery = false;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent)
            throws FatalDelegateException {
   
        // Fields persist across calls, so this reset is needed. Without it, an asinDetails or
        // productMetadata left from an earlier intent would be kept and the device-service lookup
        // for the new ASIN skipped.
        clearData();
        
        try {

            extractIntentExtras(intent);
            
            if (!isSuccessful) {
                // purchaseError is never null here because extractIntentExtras falls back to the
                // NO_ERROR key. Example: success false with the ALREADY_ENTITLED key broadcasts
                // FORCE_LOCKER_SYNC and returns without writing any rows, while any other failure
                // just returns.
                if (PurchaseError.ALREADY_ENTITLED.jsonKey().equals(purchaseError)) {
                    LOG.v("Unsuccessful purchase encountered - already entitled.  Requesting locker sync.");
                    secureBroadcastManager.sendBroadcast(new Intent(
                            "com.amazon.mas.client.locker.service.lockersync.FORCE_LOCKER_SYNC"));
                } else {
                    LOG.v("Unsuccessful purchase encountered.  Ignoring.");
                }
                return;
            }

            final String customerID = obtainCustomerID();
            
            // Each piece is only fetched when the intent did not carry its JSON, so a caller that
            // already has it avoids a device-service lookup.
            if (asinDetails == null) {
                asinDetails = getAsinDetailsFromDS(asin);
            }            
            if (productMetadata == null) {
                productMetadata = getProductMetadataFromDS(asin);
            }            
            
            final ContentValues appCVs = constructAppContentValues(context,
                    asinDetails, productMetadata);
            final ContentValues entitlementCVs = constructEntitlementContentValues(
                    productMetadata, customerID);

            final ContentResolver cr = context.getApplicationContext()
                    .getContentResolver();
            Assert.notNull("cr", cr);

            insertApp(context, cr, appCVs);
            insertEntitlement(context, cr, entitlementCVs);

            // The content id is read back from the app values built above, and the auto-delivery
            // flag from the intent is passed through unchanged.
            requestContentMetadata(context, appCVs
                    .getAsString(LockerContract.Apps.LATEST_CONTENT_ID.toString()),
                    isAutoDelivery);
        } catch (Exception e) {
            // Any exception from extraction, JSON parsing, the lookups or the inserts is rethrown
            // wrapped, so callers see one checked type.
            throw new FatalDelegateException(e);
        }
    }
    
    private void extractIntentExtras(final Intent intent) throws JSONException {
        this.isSuccessful = intent.getBooleanExtra(
                PurchaseResponse.EXTRA_SUCCESS, false);
        this.purchaseError = intent.getStringExtra(
                PurchaseResponse.EXTRA_PURCHASE_ERRORS);
        // Missing or empty error text becomes the NO_ERROR key so the later string comparison
        // always has a non-null value.
        if (TextUtils.isEmpty(purchaseError)) {
            purchaseError = PurchaseError.NO_ERROR.jsonKey();
        }
        this.asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        Assert.notEmpty("asin", asin);
        
        final String jsonAsinDetails = intent.getStringExtra("TBD");
        // Both JSON extras are optional. When one is present it is parsed here, and a malformed
        // value throws JSONException, which handleIntent wraps.
        if (!TextUtils.isEmpty(jsonAsinDetails)) {
            this.asinDetails = new JSONObject(jsonAsinDetails);
        }
        
        final String jsonProductMetadata = intent.getStringExtra(
                "com.amazon.mas.client.locker.getProductMetadata.jsonResponse");
        if (!TextUtils.isEmpty(jsonProductMetadata)) {
            this.productMetadata = new JSONObject(jsonProductMetadata);
        }
        
        this.isAutoDelivery = intent.getBooleanExtra(
                "com.amazon.mas.client.autodeliver.EXTRA_FROM_AUTODELIVER", false);
    }
}
