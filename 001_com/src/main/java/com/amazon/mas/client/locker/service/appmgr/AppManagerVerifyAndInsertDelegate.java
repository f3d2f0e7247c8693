package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.http.WebResponse;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Verifies if the customer is entitled to the requested ASIN, and if so,
 * creates App and Entitlement records as needed. The entitlement is verified
 * according to the following logic:
 * <ol>
 * <li>If a record for the requested ASIN already exists and is linked to the
 * current customer ID, success is reported without calling the device service.
 * <li>Otherwise, consult the device service to verify entitlement.
 * <ul>
 * <li>If the device service indicates that the customer is not entitled,
 * then no records are created and an 'not verified' broadcast is sent.</li>
 * <li>If the device service reports that the customer is entitled, then the
 * locker creates an app record for the ASIN if one does not already exist, and
 * it creates an entitlement record associating the ASIN with the current
 * customer ID.</li>
 * </ul>
 * </ol>
 * 
 */
public class AppManagerVerifyAndInsertDelegate extends AbstractAppManagerAppInfoDelegate implements
        IntentHandlerDelegate {

    private static final Logger LOG = Logger
            .getLogger(AppManagerVerifyAndInsertDelegate.class);
    private final SecureBroadcastManager secureBroadcastManager;
    private final MasDsClient masDsClient;
    
    @Inject
    public AppManagerVerifyAndInsertDelegate(final AccountSummaryProvider accountProvider,
            final MasDsClient masDsClient, final SecureBroadcastManager secureBroadcastManager) {
        super(accountProvider, masDsClient);
        this.secureBroadcastManager = secureBroadcastManager;
        this.masDsClient = masDsClient;
    }

    /**
     * Handles the VERIFY action on the App Manager Service.
     */
    @Override
    public void handleIntent(final Context context, final Intent intent)
            throws FatalDelegateException {
        final String asin = intent.getStringExtra("com.amazon.mas.client.locker.service.appmgr.ASIN");
        // This is checked before the try block, so a missing or empty asin throws without sending
        // any ASIN_VERIFIED broadcast.
        Assert.notEmpty("asin", asin);
        try {
            
            final ContentResolver cr = context.getApplicationContext().getContentResolver();
            Assert.notNull("cr", cr);
            
            // Both local checks run before any network call. When both hold, the device service is
            // never contacted.
            String currentCustomerId = obtainCustomerID();
            boolean isAppPresent = isAppPresent(context, cr, asin, null);
            boolean isAppEntitledToCustomer = isAppEntitledToCustomer(context, cr, currentCustomerId, asin);
            
            if(isAppPresent && isAppEntitledToCustomer) {
                LOG.v("Application asin alredy exists and is entitled to this customer");
                sendVerifiedBroadcast(intent, true, AppManagerService.VerifyFailureReason.NONE);
                return;
            }

            final JSONObject request = new JSONObject();
            request.put("asin", asin);
            final WebResponse response = masDsClient.invoke("verifyEntitlement", request);

            LOG.d("verifyEntitlement totalBytes = " + response.getTotalBytes());

            // A failed call is reported with IS_ENTITLED false and reason FAILURE_CONNECTIVITY.
            if (!response.wasSuccessful()) {
                LOG.e("There was a problem verifying entitlement when communicating with device services.");
                sendVerifiedBroadcast(intent, false, AppManagerService.VerifyFailureReason.FAILURE_CONNECTIVITY);
                return;
            }

            final JSONObject jsonResponse = new JSONObject(response.getEntityBody());
            // A missing or non-boolean isEntitled field counts as not entitled. This denial uses
            // reason NONE, which is how receivers tell it apart from a failure.
            if (!jsonResponse.optBoolean("isEntitled", false)) {
                LOG.v("Customer is not entitled to requested ASIN.");
                sendVerifiedBroadcast(intent, false, AppManagerService.VerifyFailureReason.NONE);
                return;
            }

            // The app record is created before the entitlement record. Metadata is requested only
            // for a newly created app, and a missing insert-source extra is passed as null.
            if (!isAppPresent) {
                final ContentValues appCVs = createAppRecordAndInsert(context, cr, asin, false,
                        intent.getStringExtra("locker.insertSource"));
                requestContentMetadata(context, appCVs
                        .getAsString(LockerContract.Apps.LATEST_CONTENT_ID.toString()));
            } else {
                LOG.v("Application asin='" + asin + "' already exists in the locker.");
            }
            // This runs even when the app record already existed, which covers an app present
            // locally but not yet entitled to this customer.
            createEntitlementRecordAndInsert(context, cr, currentCustomerId, asin, null);
        } catch (Exception e) {
            // The failure broadcast goes out before the rethrow, so receivers hear about every
            // exception raised inside the try block.
            sendVerifiedBroadcast(intent, false, AppManagerService.VerifyFailureReason.FAILURE_UNEXPECTED);
            LOG.e("Couldn't verify entitlement.", e);
            throw new FatalDelegateException(e);
        }
        sendVerifiedBroadcast(intent, true, AppManagerService.VerifyFailureReason.NONE);
    }

    private void sendVerifiedBroadcast(final Intent originalIntent, final boolean isEntitled,
            final AppManagerService.VerifyFailureReason errorReason) {

        Intent broadcast = new Intent("com.amazon.mas.client.locker.service.appmgr.ASIN_VERIFIED");
        // Original extras, including the asin, are copied so that receivers can match the reply to
        // their request.
        broadcast.putExtras(originalIntent.getExtras());
        broadcast.putExtra("com.amazon.mas.client.locker.service.appmgr.IS_ENTITLED", isEntitled);
        broadcast.putExtra("com.amazon.mas.client.locker.service.appmgr.FAILURE_REASON", errorReason.name());
        LOG.v("Sending verified broadcast: " + broadcast.toUri(0));
        secureBroadcastManager.sendBroadcast(broadcast);
    }

}
