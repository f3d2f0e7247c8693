/*
 * Ensures the locker has an app row and an entitlement row for an app downloaded in safe mode.
 * handleIntent reads the required customer id, ASIN, version and package name extras. If the app
 * is not yet present, it creates the app row in DOWNLOAD_QUEUED state and requests its content
 * metadata. It then creates the customer's entitlement only if it is missing. The two checks are
 * independent, so a repeat intent writes nothing while an existing app can still gain a new
 * entitlement. Any exception is rethrown as FatalDelegateException.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.deviceservice.MasDsClient;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.data.AppLocalStateEnum;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;

import javax.inject.Inject;

public class AppManagerSafeModeAppDownloadDelegate extends
        AbstractAppManagerAppInfoDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger
            .getLogger(AppManagerSafeModeAppDownloadDelegate.class);

    /**
     * Per-intent values set by extractIntentExtras before handleIntent reads them; each intent
     * overwrites all four.
     */
    private String customerID;
    private String asin;
    private String packageName;
    private String version;

    @Inject
    public AppManagerSafeModeAppDownloadDelegate(
            final AccountSummaryProvider accountProvider,
            final MasDsClient masDsClient) {
        super(accountProvider, masDsClient);
    }

    @Override
    public void handleIntent(final Context context, final Intent intent)
            throws FatalDelegateException {
        try {

            extractIntentExtras(intent);

            final ContentResolver cr = context.getApplicationContext()
                    .getContentResolver();
            Assert.notNull("cr", cr);

            // If the app is already present, then we don't need to create a new
            // one.
            //
            // Otherwise, we should create the new app and request the content
            // metadata for it.
            if (!isAppPresent(context, cr, asin, packageName)) {
                final ContentValues appCVs = createAppRecordAndInsert(context,
                        cr, asin, true, AppLocalStateEnum.DOWNLOAD_QUEUED);

                // The content id is read back from the values of the row just inserted, so
                // metadata is requested only for newly created apps.
                requestContentMetadata(context, appCVs
                        .getAsString(LockerContract.Apps.LATEST_CONTENT_ID.toString()));
            } else {
                LOG.v("Application asin='" + asin + "' already exists in the locker.");
            }

            // If the app is already entitled to this customer, then we should
            // do nothing further.
            //
            // Otherwise, we should create a new entitlement record.
            if (!isAppEntitledToCustomer(context, cr, customerID, asin)) {
                createEntitlementRecordAndInsert(context, cr, customerID, asin, packageName);
            } else {
                LOG.v("CustomerID='" + customerID + "' already has entitlement to asin='" + asin + "'.");
            }
        } catch (final Exception e) {
            throw new FatalDelegateException(e);
        }
    }

    /**
     * Every extra is required. An empty or missing one fails its Assert before any database
     * access.
     */
    private void extractIntentExtras(final Intent originalIntent) {

        customerID = originalIntent
                .getStringExtra("initiatingCustomerId");
        Assert.notEmpty("customerID", customerID);

        asin = originalIntent.getStringExtra("asin");
        Assert.notEmpty("asin", asin);

        version = originalIntent.getStringExtra("version");
        Assert.notEmpty("version", version);

        packageName = originalIntent
                .getStringExtra("packageName");
        Assert.notEmpty("packageName", packageName);

    }

}
