/*
 * Removes locker entitlements for a list of ASINs when an intent for the current profile arrives,
 * then announces the removal. handleIntent reads the directed id and ASIN array and compares the
 * directed id with the active account, stopping silently on a mismatch. On a match it deletes the
 * customer's entitlement row for each ASIN that still has an app row, and collects an ASIN and
 * package-name notification for each successful delete. It then broadcasts
 * ENTITLEMENT_REMOVE_UPDATE carrying the original extras, that list and the customer id.
 * Exceptions are not caught here and propagate to the caller.
 */
package com.amazon.mas.client.locker.service.appmgr;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.amazon.assertion.Assert;
import com.amazon.logging.Logger;
import com.amazon.mas.client.account.summary.AccountSummary;
import com.amazon.mas.client.account.summary.AccountSummaryProvider;
import com.amazon.mas.client.locker.LockerContract;
import com.amazon.mas.client.locker.data.ParcelableLockerNotification;
import com.amazon.mas.client.locker.service.FatalDelegateException;
import com.amazon.mas.client.locker.service.IntentHandlerDelegate;
import com.amazon.mas.client.locker.service.lockersync.LockerSyncService;
import com.amazon.mas.client.security.broadcast.SecureBroadcastManager;
import com.amazon.profiling.Profiler;
import com.amazon.profiling.ProfilerScope;

import java.util.ArrayList;

import javax.inject.Inject;

public class AppManagerRemoveEntitlementDelegate implements IntentHandlerDelegate {

    private static final Logger LOG = Logger.getLogger(AppManagerRemoveEntitlementDelegate.class);

    /**
     * Selection and projection for looking up the package name of one ASIN in the apps table; the
     * ASIN is bound as an argument, not concatenated into the SQL.
     */
    private static final String APPS_SELECTION = LockerContract.Apps.ASIN + " = ?";
    private static final String[] APPS_PROJECTION = { LockerContract.Apps.PACKAGE_NAME.toString() };

    private String customerID;
    private String directedID;
    private String[] entitlementRemovalAsinArray;

    /**
     * Filled by removeEntitlements and sent by sendBroadcast as the bulk update list.
     */
    private final ArrayList<ParcelableLockerNotification> lockerNotifications = new ArrayList<ParcelableLockerNotification>();

    private final AccountSummaryProvider accountProvider;
    private final SecureBroadcastManager secureBroadcastManager;

    @Inject
    public AppManagerRemoveEntitlementDelegate(final AccountSummaryProvider accountProvider,
            final SecureBroadcastManager secureBroadcastManager) {
        this.accountProvider = accountProvider;
        this.secureBroadcastManager = secureBroadcastManager;
    }

    @Override
    public void handleIntent(final Context context, final Intent intent)
            throws FatalDelegateException {

        extractIntentExtras(intent);
        AccountSummary accountSummary = accountProvider.getAccountSummary();
        String currentProfileDirectedID = accountSummary.getDirectedId();
        Assert.notEmpty("currentProfileDirectedID", currentProfileDirectedID);
        // The intent's directed id must match the active profile. Example: an intent for one
        // profile while another is active deletes nothing and sends no broadcast.
        if (!currentProfileDirectedID.equals(directedID)) {
            LOG.d("Skipping update locker for different account profile.");
            return;
        }
        // The customer id is read only after the profile check. It serves as both the delete key
        // and the initiatingCustomerId of the broadcast.
        this.customerID = accountSummary.getAmznCustomerId();
        Assert.notEmpty("customerID", customerID);

        final ContentResolver cr = context.getApplicationContext()
                .getContentResolver();
        Assert.notNull("cr", cr);

        removeEntitlements(context, cr, customerID, entitlementRemovalAsinArray);

        // Sent even when no row was deleted.
        sendBroadcast(intent);

    }

    private void extractIntentExtras(final Intent originalIntent) {

        directedID = originalIntent.getStringExtra("directedId");
        Assert.notEmpty("directedID", directedID);

        entitlementRemovalAsinArray = originalIntent
                .getStringArrayExtra("asinArray");
        // Both extras are required, and the array must be non-empty before any database work
        // begins.
        Assert.notEmpty("entitlementRemovalAsinArray", entitlementRemovalAsinArray);
    }

    private void removeEntitlements(final Context context, final ContentResolver cr,
            final String ecid, final String[] asinArray) throws FatalDelegateException {

        ProfilerScope methodScope = Profiler.methodScopeStart(LockerSyncService.class,
                "removeEntitlements");

        int actualDeleteCount = 0;
        // The expected count is one per ASIN. ASINs with no app row are skipped without counting,
        // and a delete matching several rows adds all of them. Example: three ASINs where one has
        // no app row, one deletes one row and one deletes none log 1/3.
        int expectedDeleteCount = asinArray.length;

        try {
            for (String asin : asinArray) {
                final String packageName = getPackageNameForAsin(context, cr, asin);
                // An ASIN with no app row is skipped: no delete is attempted and no notification
                // is added, since the notification needs the package name.
                if (packageName == null) {
                    LOG.w("no record in apps table for asin");
                    continue;
                }

                final String deleteSelection = LockerContract.Entitlements.ECID + " = ? AND "
                        + LockerContract.Entitlements.ASIN
                        + " = ?";
                final String[] deleteArgs = new String[] { ecid, asin };
                final int deleteResult = cr.delete(LockerContract.Entitlements.getContentUri(context),
                        deleteSelection, deleteArgs);
                actualDeleteCount += deleteResult;

                if (deleteResult < 1) {
                    LOG.e("Failed to remove entitlement for asin.");
                    LOG.v("Failed to remove entitlement for asin='" + asin + "'");
                } else {
                    LOG.v("Successfully removed entitlement for asin='" + asin
                            + "'");
                    lockerNotifications.add(new ParcelableLockerNotification(asin,
                            packageName));
                }
            }
            LOG.i("actual/expected entitlement removal(s)=" + actualDeleteCount
                    + "/"
                    + expectedDeleteCount);
        } finally {
            // The profiler scope is closed even if a delete throws.
            Profiler.scopeEnd(methodScope);
        }
    }

    private String getPackageNameForAsin(final Context context,
            final ContentResolver cr, final String asin) {
        String packageName = null;
        final String[] appsArgs = new String[] { asin };
        final Cursor packageNameQueryResultCursor = cr.query(
                LockerContract.Apps.getContentUri(context),
                APPS_PROJECTION, APPS_SELECTION, appsArgs, null);
        Assert.notNull("packageNameQueryResultCursor", packageNameQueryResultCursor);
        // Only the first matching row is read; with no rows, null is returned. The cursor is
        // closed on both branches.
        if (!packageNameQueryResultCursor.moveToFirst()) {
            packageNameQueryResultCursor.close();
        } else {
            packageName = packageNameQueryResultCursor.getString(0);
            packageNameQueryResultCursor.close();
            LOG.v("got packagename for asin: " + packageName);
        }
        return packageName;
    }

    private void sendBroadcast(Intent originalIntent) {

        final Intent intent = new Intent();
        intent.setAction("com.amazon.mas.client.locker.ENTITLEMENT_REMOVE_UPDATE");
        intent.putExtra("locker.entitlementUpdateCause",
                originalIntent.getAction());
        // Original extras are copied first, so the bulk list and customer id put afterwards
        // replace any same-named keys from the incoming intent.
        intent.putExtras(originalIntent.getExtras());
        intent.putExtra("locker.entitlementBulkUpdateList",
                lockerNotifications);
        intent.putExtra("initiatingCustomerId",
                customerID);

        LOG.v("sending locker ENTITLEMENT_REMOVE_UPDATE broadcast.");

        secureBroadcastManager.sendBroadcast(intent);
    }

}
