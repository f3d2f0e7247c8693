/*
 * Adds a locker entry for an app that is not yet recorded. The three-argument handleIntent stores
 * the ASIN in a field and then runs the two-argument form, which relies on inherited helpers. If
 * isAppPresent finds no record, it inserts an app record and an entitlement for the current
 * customer, then requests content metadata for the new record's latest content ID. Because the
 * ASIN is instance state, calling the two-argument form directly uses whatever ASIN was stored
 * last, which is null on a new instance.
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
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;

import javax.inject.Inject;

/**
 * Adds an entry for an application that is missing from the locker.
 */
public class AppManagerMissingAppDelegate extends AbstractAppManagerAppInfoDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerMissingAppDelegate.class);

    /**
     * Set only by the three-argument handleIntent and read by the two-argument one.
     */
    private String asin;

    @Inject
    public AppManagerMissingAppDelegate(final AccountSummaryProvider accountProvider,
                                        final MasDsClient masDsClient) {
        super(accountProvider, masDsClient);
    }

    public void handleIntent(final Context context,
                             final Intent intent,
                             final String asin) throws FatalDelegateException {
        this.asin = asin;
        handleIntent(context, intent);
    }

    @Override
    public void handleIntent(final Context context,
                             final Intent intent) throws FatalDelegateException {
        // This call is outside the try, so anything it throws is not wrapped in
        // FatalDelegateException.
        String customerID = obtainCustomerID();
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);
        try {
            if (!isAppPresent(context, cr, asin, null)) {
                // The app record is inserted first because its LATEST_CONTENT_ID value is needed
                // for the metadata request below.
                ContentValues appCVs = createAppRecordAndInsert(context, cr, asin, true);
                createEntitlementRecordAndInsert(context, cr, customerID, asin, null);
                requestContentMetadata(context, appCVs.getAsString(LockerContract.Apps.LATEST_CONTENT_ID.toString()));
            } else {
                LOG.v("Application asin='" + asin + "' already exists in the locker.");
            }
        } catch (Exception e) {
            throw new FatalDelegateException(e);
        }
    }

}
