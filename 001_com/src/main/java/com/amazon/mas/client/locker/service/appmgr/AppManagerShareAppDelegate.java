/*
 * Handles a share-app intent in three steps. It first checks that the intent's directedId matches
 * the current account profile. It then runs the verify-and-insert delegate synchronously once per
 * ASIN in the intent's asinArray. Finally it broadcasts an entitlement shared-apps update. The
 * intent values and the customer ID are kept in instance fields between these steps, so the steps
 * depend on running in this order.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.Context;
import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;

import javax.inject.Inject;

/**
 * Handles a share-app intent.
 *
 */
public class AppManagerShareAppDelegate implements IntentHandlerDelegate {

    private final static Logger LOG = Logger.getLogger(AppManagerShareAppDelegate.class);
    /**
     * Set by extractIntentExtras on each handleIntent call and compared with the current profile's
     * directed ID.
     */
    private String directedID;
    /**
     * Set only after the profile check passes; sendBroadcast reads this field instead of taking a
     * parameter.
     */
    private String customerID;
    private String[] shareAsinArray;

    /**
     * Injected after construction by the inject adapter, so it is null until injectMembers has
     * run.
     */
    @Inject
    AppManagerVerifyAndInsertDelegate appManagerVerifyAndInsertDelegate;
    private final AccountSummaryProvider accountProvider;
    private final SecureBroadcastManager secureBroadcastManager;

    /**
     * Construct an inject-enabled delegate.
     */
    @Inject
    public AppManagerShareAppDelegate(AccountSummaryProvider accountProvider, 
            SecureBroadcastManager secureBroadcastManager) {
        this.accountProvider = accountProvider;
        this.secureBroadcastManager = secureBroadcastManager;
    }

    @Override
    public void handleIntent(Context context, Intent intent) throws FatalDelegateException {
        extractIntentExtras(intent);

        final AccountSummary summary = accountProvider.getAccountSummary();
        String currentProfileDirectedID = summary.getDirectedId();
        Assert.notEmpty("currentProfileDirectedID", currentProfileDirectedID);

        // For example, an intent directedId of "A" while the current profile is "B" returns here
        // with no sharing and no broadcast.
        if (!currentProfileDirectedID.equals(directedID)) {
            LOG.d("Skipping update locker for different account profile.");
            return;
        }

        // This must be set before sendBroadcast, which puts this field into the broadcast intent.
        customerID = summary.getAmznCustomerId();
        Assert.notEmpty("customerID", customerID);

        shareApps(context, customerID, shareAsinArray, intent);
        // Sent only after every ASIN has been handled. A FatalDelegateException from shareApps
        // propagates out, so no broadcast goes out.
        sendBroadcast(intent);
    }

    private void extractIntentExtras(Intent originalIntent) {
        directedID = originalIntent.getStringExtra("directedId");
        Assert.notEmpty("directedID", directedID);

        shareAsinArray = originalIntent.getStringArrayExtra("asinArray");
        Assert.notEmpty("shareAsinArray", shareAsinArray);
    }

    /**
     * Verify shared apps asinArray, insert into locker.
     */
    private void shareApps(Context context, String ecid, String[] asinArray,
            Intent originalIntent) throws FatalDelegateException {
        for (String asin : asinArray) {
            // The intent targets AppManagerService but is passed straight to the delegate in this
            // thread, not started as a service. Two ASINs therefore mean two synchronous calls.
            final Intent intent = new Intent(context, AppManagerService.class);
            intent.setAction(AppManagerService.ACTION_VERIFY_AND_INSERT_APP);
            intent.putExtra(AppManagerService.EXTRA_ASIN, asin);
            intent.putExtra("initiatingCustomerId", ecid);
            // Copied last, so any original extra sharing a key with the ASIN or
            // initiatingCustomerId overwrites the value set above.
            intent.putExtras(originalIntent.getExtras());
            appManagerVerifyAndInsertDelegate.handleIntent(context, intent);
        }
    }

    private void sendBroadcast(Intent originalIntent) {
        final Intent intent = new Intent();
        intent.setAction("com.amazon.mas.client.locker.ENTITLEMENT_SHARED_APPS_UPDATE");
        // Records the original intent's action as the cause of the update.
        intent.putExtra(AppManagerService.EXTRA_CAUSE, originalIntent.getAction());
        intent.putExtra("initiatingCustomerId", customerID);
        intent.putExtras(originalIntent.getExtras());
        secureBroadcastManager.sendBroadcast(intent);
    }

}
