/*
 * Handles a failed update by looking up the failing asin among the apps that still have an update,
 * marking each match's package unrecoverable through UnrecoverableState, and broadcasting its
 * stored stuck reasons with the update error bit added. The mark makes later discovery passes keep
 * that bit set until the package's state is reset.
 */
package com.amazon.mas.client.appupdateservice.update;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.amazon.logging.Logger;
import com.amazon.mas.client.appupdateservice.AutoUpdateStuckReason;
import com.amazon.mas.client.appupdateservice.AutoUpdateStuckReason.StuckReason;
import com.amazon.mas.client.locker.LockerContract.Apps;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;

import java.util.BitSet;

import javax.inject.Inject;

/**
 * Handles a failed download or install of an update: the app's package is not updated again until
 * it changes, and the locker records the error as the update's stuck reason.
 */
public class UpdateErrorDelegate {
    private static final Logger LOG = Logger.getLogger("AppUpdates", UpdateErrorDelegate.class);

    @Inject
    public UpdateErrorDelegate() {
    }

    public void handleIntent(final Context context, final Intent intent) {
        final String asin = intent.getStringExtra(PurchaseRequest.EXTRA_ASIN);
        // An asin that matches no pending update changes nothing.
        for (final ContentValues app : UpdateDiscoveryDelegate.findUpdates(context)) {
            if (app.getAsString(Apps.ASIN.toString()).equals(asin)) {
                LOG.w("Update of " + asin + " failed; it is not retried until its package changes.");
                // Keyed by package, so the mark holds until that package's state is reset.
                UnrecoverableState.setState(context, app.getAsString(Apps.PACKAGE_NAME.toString()));
                final BitSet reasons = AutoUpdateStuckReason.getAutoUpdateStuckReasonsFromString(
                        app.getAsString(Apps.UPDATE_STUCK_REASONS.toString()));
                // Adds the error bit and keeps every other stored reason.
                reasons.set(StuckReason.ERROR_WHILE_UPDATING.index());
                UpdateDiscoveryDelegate.setStuckReasons(context, app, reasons);
            }
        }
    }
}
