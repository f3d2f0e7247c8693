package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

/**
 * Updates the timestamp that Locker uses to track most recent access of Apps
 * with a value explicitly supplied to the locker in the Intent's payload.
 */
public class AppManagerOpenDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerOpenDelegate.class);

    private final SecureBroadcastManager secureBroadcastManager;
    /**
     * Per-intent state, overwritten by each handleIntent call before the update reads it.
     */
    private String asin;
    private String customerID;
    private String timestampMillis;

    @Inject
    public AppManagerOpenDelegate(final SecureBroadcastManager secureBroadcastManager) {
        this.secureBroadcastManager = secureBroadcastManager;
        this.asin = null;
        this.customerID = null;
        this.timestampMillis = null;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {
        // Order matters: extras are validated, then the row is updated, then the broadcast is
        // sent. A failure in either earlier step throws, so no broadcast goes out.
        extractIntentExtras(intent);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);
        updateAppRecency(context, cr, asin, customerID, timestampMillis);
        sendBroadcast(intent);
    }

    /**
     * Send a broadcast to indicate the entitlement was updated as a result of an open call.
     * @param originalIntent Intent
     */
    private void sendBroadcast(final Intent originalIntent) {
        Intent intent = new Intent();
        intent.setAction("com.amazon.mas.client.locker.ENTITLEMENT_APP_OPEN_UPDATE");
        intent.putExtra("locker.entitlementUpdateCause", originalIntent.getAction());
        // All original extras are copied, so listeners get the ASIN, customer ID and timestamp
        // under their request keys alongside the cause.
        intent.putExtras(originalIntent.getExtras());
        secureBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Parse the ASIN, customer ID and timestamp from the initial Intent fired into the Locker.
     * @param intent
     */
    private void extractIntentExtras(final Intent intent) {
        asin = intent.getStringExtra("appmgr.openAsin");
        // Each of the three extras must be non-empty. A missing one fails here, before any
        // database write.
        Assert.notEmpty("asin", asin);
        customerID = intent.getStringExtra("appmgr.openCustomerID");
        Assert.notEmpty("customerID", customerID);
        timestampMillis = intent.getStringExtra("appmgr.openTimestampMillis");
        Assert.notEmpty("timestampMillis", timestampMillis);
    }

    /**
     * Update the most recent time the application was opened.
     * @param context
     * @param cr
     * @throws FatalDelegateException
     */
    private void updateAppRecency(final Context context,
                                  final ContentResolver cr,
                                  final String recencyAsin,
                                  final String recencyCustomerID,
                                  final String recencyTimestampMillis) throws FatalDelegateException {
        ContentValues cv = new ContentValues();
        // The timestamp is stored exactly as the string received and is not parsed or
        // range-checked here.
        cv.put(LockerContract.Entitlements.LAST_ACCESS_DATE.toString(), recencyTimestampMillis);
        String updateSelection = LockerContract.Entitlements.ECID + " = ?"
                               + " AND " + LockerContract.Entitlements.ASIN + " = ?";
        String[] updateArgs = {recencyCustomerID, recencyAsin};
        int updateCount = cr.update(LockerContract.Entitlements.getContentUri(context), cv, updateSelection, updateArgs);
        // Exactly one entitlement must match the customer and ASIN. Zero matches throw, and so do
        // several, although in that case the rows have already been updated.
        if (updateCount != 1) {
            throw new FatalDelegateException("Could not update app recency for asin='" + recencyAsin
                                         + "' belonging to customerID='" + recencyCustomerID + "'");
        }
        LOG.v("App recency updated to " + recencyTimestampMillis + " for asin='" + recencyAsin
              + "' belonging to customerID=" + recencyCustomerID);
    }

}
