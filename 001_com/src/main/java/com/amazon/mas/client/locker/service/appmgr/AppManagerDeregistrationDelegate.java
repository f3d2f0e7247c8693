/*
 * Erases locker data when an account is deregistered. handleIntent reads whether the deregistered
 * account was the primary one. If it was, it clears all locker shared preferences and deletes
 * through the base locker URI. Otherwise it reads the account summary parcelable and deletes only
 * the entitlement rows whose ECID matches that account's customer ID. The injected preferences are
 * touched only on the primary path.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.authentication.AccountSummaryBuilder;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.LockerSharedPreferences;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;

import javax.inject.Inject;

/**
 * This class handles removing all device entitlements that correspond
 * to a particular customer ID, when an account deregistration occurs.
 */
public class AppManagerDeregistrationDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerDeregistrationDelegate.class);

    private LockerSharedPreferences lockerSharedPrefs;

    @Inject
    public AppManagerDeregistrationDelegate(final LockerSharedPreferences lockerSharedPrefs) {
        this.lockerSharedPrefs = lockerSharedPrefs;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent) throws FatalDelegateException {
        // A missing extra defaults to false, so such an intent takes the secondary-account path
        // and then requires the summary extra.
        boolean isPrimaryAccount = intent.getBooleanExtra(
                "com.amazon.mas.client.authentication.key.DEREGISTERED_ACCOUNT_IS_PRIMARY", false);
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);
        if (isPrimaryAccount) {
            handleDeregisteredPrimaryCustomer(context, cr);
        } else {
            // The cast expects the concrete AccountSummaryImpl; any other Parcelable stored under
            // this key throws ClassCastException.
            AccountSummaryBuilder.AccountSummaryImpl accountSummary = (AccountSummaryBuilder.AccountSummaryImpl) intent
                    .getParcelableExtra("com.amazon.mas.client.authentication.key.DEREGISTERED_ACCOUNT_SUMMARY");
            Assert.notNull("accountSummary", accountSummary);
            removeEntitlementsForCustomer(context, cr, accountSummary.getAmznCustomerId());
        }
    }

    /**
     * Removes all traces of the primary account by clearing all locker resources
     * this account is associated with.
     * @param context Context
     * @param cr ContentResolver
     */
    private void handleDeregisteredPrimaryCustomer(final Context context, final ContentResolver cr) {
        lockerSharedPrefs.clearAll();
        LOG.v("Deleting all tables in locker.db.");
        // Null selection and arguments on the base URI match every row, not a single account's
        // data.
        cr.delete(LockerContract.getBaseContentUri(context), null, null);
    }

    private void removeEntitlementsForCustomer(final Context context,
                                               final ContentResolver cr,
                                               final String customerID) throws FatalDelegateException {
        // The "?" placeholder binds customerID as an argument instead of splicing it into the SQL
        // text.
        String deleteSelection = LockerContract.Entitlements.ECID + " = ? ";
        String[] deleteArgs = { customerID };
        int deleteCount = cr.delete(LockerContract.Entitlements.getContentUri(context), deleteSelection, deleteArgs);
        // Zero deleted rows counts as failure, so a customer with no entitlements makes the
        // handler throw even though nothing remained to remove.
        if (deleteCount < 1) {
            throw new FatalDelegateException("Could not remove entitlements for customerID='" + customerID + "'");
        }
        LOG.v("Removed " + deleteCount + " entitlements for customerID='" + customerID + "'");
    }

}
