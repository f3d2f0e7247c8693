/*
 * Handles two service intent actions against the locker's app table. UPDATE_STUCK_REASONS writes
 * the given stuck reasons, any new-permissions extra and the triggering action into the row whose
 * ASIN matches, failing unless exactly one row changes. UPDATE_APP_DETAILS fetches ASIN details
 * and product metadata from the device service through superclass helpers, builds content values
 * from them, updates the matching row and then requests content metadata for the latest content
 * ID. That second path reports its outcome through an APP_DETAILS_UPDATED broadcast carrying a
 * failure-reason name. Any other action is logged and ignored.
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
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.mas.util.StringUtils;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * Handles the UPDATE_* actions on the App Manager Service.
 *
 */
public class AppManagerUpdateDelegate extends AbstractAppManagerAppInfoDelegate implements
        IntentHandlerDelegate {

    private static final Logger LOG = Logger
            .getLogger(AppManagerUpdateDelegate.class);

    /**
     * Used only to send the APP_DETAILS_UPDATED broadcast; the stuck-reasons path sends nothing.
     */
    private final SecureBroadcastManager secureBroadcastManager;
    
    @Inject
    public AppManagerUpdateDelegate(AccountSummaryProvider accountProvider, MasDsClient masDsClient,
            SecureBroadcastManager secureBroadcastManager) {
        super(accountProvider, masDsClient);
        this.secureBroadcastManager = secureBroadcastManager;
    }

    /**
     * This method takes the following actions:
     * <ul>
     * <li>com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS</li>
     * <li>com.amazon.mas.client.locker.service.appmgr.UPDATE_APP_DETAILS</li>
     * </ul>
     */
    @Override
    public void handleIntent(Context context, Intent intent) throws FatalDelegateException {
        // A null action matches neither literal, since equals is called on the literal, and so
        // falls to the warning branch.
        String action = intent.getAction();
        if ("com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS".equals(action)) {
            // A blank extra throws IllegalArgumentException here, outside any try, so it escapes
            // handleIntent unwrapped and no broadcast is sent.
            String asin = getStringExtraValidateNotBlank(intent, "appmgr.updateStuckReasonsAsin");
            String stuckReasons = getStringExtraValidateNotBlank(intent,
                    "appmgr.updateStuckReasons");
            updateAppStuckReasons(context, asin, stuckReasons, intent);
        } else if ("com.amazon.mas.client.locker.service.appmgr.UPDATE_APP_DETAILS".equals(action)) {
            // Extras are validated inside updateAppRecords, so a missing ASIN there ends in a
            // FAILURE_UNEXPECTED broadcast and a FatalDelegateException instead.
            updateAppRecords(context, intent);
        } else {
            LOG.w("Unexpected intent action: '" + action + "'; ignored.");
        }
    }

    /**
     * Retrieves a string-valued extra from an intent and validates that it is
     * neither blank nor {@code null}.
     * 
     * @param intent
     * @param key
     * @return the extra's value
     */
    private String getStringExtraValidateNotBlank(final Intent intent, final String key) {
        String value = intent.getStringExtra(key);
        // Rejects null as well as blank values, so callers get a usable string or an
        // IllegalArgumentException naming the key.
        if (StringUtils.isBlank(value))
            throw new IllegalArgumentException("missing or empty " + key + " extra");
        return value;
    }

    /**
     * Updates the app record stuck reasons for a given asin.
     * @param context
     * @param appAsin
     * @param appStuckReasons
     * @param originalIntent
     * @throws FatalDelegateException
     */
    void updateAppStuckReasons(Context context, String appAsin, String appStuckReasons,
            Intent originalIntent) throws FatalDelegateException {
        ContentResolver cr = context.getApplicationContext().getContentResolver();
        Assert.notNull("cr", cr);

        // The ASIN is bound as a selection argument, so its contents need no quoting in the WHERE
        // clause.
        String updateSelection = LockerContract.Apps.ASIN + " = ?";
        String[] updateArgs = new String[] {
            appAsin
        };

        ContentValues cv = new ContentValues();
        cv.put(LockerContract.Apps.UPDATE_STUCK_REASONS.toString(), appStuckReasons);

        // Check for the firing intent extra, if present this update has new
        // permissions data
        if (originalIntent.hasExtra("appmgr.newPermissions")) {
            // hasExtra is true even for an extra stored as null, in which case null is written to
            // the new-permissions column.
            String newPermissions = originalIntent
                    .getStringExtra("appmgr.newPermissions");
            LOG.v("Update has new permissions: " + newPermissions);
            cv.put(LockerContract.Apps.NEW_PERMISSIONS.toString(), newPermissions);
        } else {
            LOG.v("Update does no have new permissions");
        }

        // Record the action that caused this update
        cv.put("locker.appUpdateCause", originalIntent.getAction());

        // Exactly one row must change: zero (no record for the ASIN) and more than one (duplicate
        // ASIN rows) both throw FatalDelegateException.
        int updateCount = cr.update(LockerContract.Apps.getContentUri(context), cv, updateSelection, updateArgs);
        if (updateCount != 1) {
            throw new FatalDelegateException("Could not update app stuck reasons for asin="
                    + appAsin);
        }
        LOG.v("App stuck reasons updated to '" + appStuckReasons + "' for asin=" + appAsin);
    }

    /**
     * Fetches the app details from the device service and updates the
     * corresponding app record in the locker.
     * @param context
     * @param originalIntent
     * @throws FatalDelegateException
     */
    void updateAppRecords(final Context context, final Intent originalIntent)
            throws FatalDelegateException {
        // Any exception in the block, including a blank ASIN or a JSON error, becomes a
        // FAILURE_UNEXPECTED broadcast followed by a FatalDelegateException; the early returns
        // skip the final NONE broadcast, so a normal run sends one broadcast.
        try {
            final String asin = getStringExtraValidateNotBlank(originalIntent,
                    "com.amazon.mas.client.locker.service.appmgr.ASIN");

            // Setup
            final ContentResolver cr = context.getApplicationContext().getContentResolver();
            Assert.notNull("cr", cr);

            // Both device-service calls finish before anything is written, so a failure in either
            // leaves the locker row untouched.
            final JSONObject asinDetails = getAsinDetailsFromDS(asin);

            final JSONObject productMetadata = getProductMetadataFromDS(asin);

            ContentValues appCVs = constructAppContentValuesFromDS(context, asinDetails,
                    productMetadata);

            // Verify that this is complete
            if (!appCVs.containsKey(LockerContract.Apps.ASIN.toString())) {
                LOG.e("updateAppRecords - no asin in content values.");
                sendAppDetailsUpdatedBroadcast(originalIntent,
                        AppManagerService.UpdateAppDetailsFailureReason.FAILURE_UNEXPECTED);
                return;
            }

            // Zero rows is reported as NO_RECORD; unlike the stuck-reasons path, a count above one
            // is not treated as an error.
            int count = updateAppByAsinAndPackageName(context, cr, appCVs);
            if (count == 0) {
                LOG.w("updateAppRecords - no rows updated.");
                sendAppDetailsUpdatedBroadcast(originalIntent,
                        AppManagerService.UpdateAppDetailsFailureReason.NO_RECORD);
                return;
            }

            // Request metadata for the latest content ID
            requestContentMetadata(context, appCVs.getAsString(LockerContract.Apps.LATEST_CONTENT_ID.toString()));
        } catch (Exception e) {
            sendAppDetailsUpdatedBroadcast(originalIntent,
                    AppManagerService.UpdateAppDetailsFailureReason.FAILURE_UNEXPECTED);
            LOG.e("Couldn't update app record.", e);
            throw new FatalDelegateException(e);
        }
        // Reached only when the try block completes without returning, which means the row was
        // updated and content metadata requested.
        sendAppDetailsUpdatedBroadcast(originalIntent, AppManagerService.UpdateAppDetailsFailureReason.NONE);
    }

    void sendAppDetailsUpdatedBroadcast(final Intent originalIntent,
            final AppManagerService.UpdateAppDetailsFailureReason errorReason) {

        Intent broadcast = new Intent("com.amazon.mas.client.locker.service.appmgr.APP_DETAILS_UPDATED");
        // Copying every original extra lets receivers match the broadcast to their request by its
        // ASIN; the reason travels as the enum's name, for example "NO_RECORD".
        broadcast.putExtras(originalIntent);
        broadcast.putExtra("com.amazon.mas.client.locker.service.appmgr.FAILURE_REASON", errorReason.name());
        // toUri(0) writes the copied extras into the log text.
        LOG.v("Sending app details updated broadcast: " + broadcast.toUri(0));
        secureBroadcastManager.sendBroadcast(broadcast);
    }
}
