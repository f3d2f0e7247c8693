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
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import javax.inject.Inject;

/**
 * AppManagerCloudDeleteDelegate handles the intents that indicate an asin was successfully deleted
 * or undeleted in the cloud. Once the intent is received, the app state in the database is updated.
 */
public class AppManagerCloudDeleteDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerCloudDeleteDelegate.class);

    @Inject
    public AppManagerCloudDeleteDelegate() {
    }

    /**
     * Delete completion moves the ASIN to ARCHIVED and undelete completion to AVAILABLE. Any other
     * action is logged and ignored, not thrown.
     */
    @Override
    public void handleIntent(Context context, Intent intent) throws FatalDelegateException {

        String action = intent.getAction();
        if ("com.amazon.mas.client.pdiservice.PdiService.deleteAsinComplete".equals(action)) {
            // The PDI service completed a delete asin call.
            LOG.v("Handle cloud delete successful intent.");
            updateAppState("ARCHIVED", context, intent);

        } else if ("com.amazon.mas.client.pdiservice.PdiService.undeleteAsinComplete".equals(action)) {
            // The PDI service completed an undelete asin call.
            LOG.v("Handle cloud undelete successful intent.");
            updateAppState("AVAILABLE", context, intent);

        } else {
            LOG.e("unknown action '" + action + "' encountered");
        }

    }

    /**
     * Sets the STATE column of the row for the intent's ASIN and records the triggering action as
     * the update cause. The ASIN comes from the PurchaseRequest.EXTRA_ASIN extra, not from the
     * intent data.
     */
    void updateAppState(String state, Context context, Intent originalIntent)
            throws FatalDelegateException {

        // Extract the asin from the original intent.
        String asin = originalIntent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        Assert.notEmpty("asin", asin);

        // Obtain parameters needed to access the database (todo: turn this into a helper?)
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);

        // Build the selection, values, and update row number
        String updateSelection = LockerContract.Apps.ASIN + " = ?";
        String[] updateArgs = {asin};
        ContentValues cv = new ContentValues();
        cv.put(LockerContract.Apps.STATE.toString(), state);
        cv.put("locker.appUpdateCause", originalIntent.getAction());

        // Perform the update.
        int updateCount = cr.update(LockerContract.Apps.getContentUri(context), cv, updateSelection, updateArgs);
        // No matching row and several matching rows both throw, so an ASIN absent from the locker
        // is reported as fatal rather than skipped.
        if (updateCount != 1) {
            throw new FatalDelegateException("Could not update app state for asin='" + asin + "'");
        }

        LOG.v("App state updated to '" + state + "' for asin='" + asin + "'");

    }
}
