/*
 * Finds installed apps whose latest content id is set and differs from the installed one, and for
 * each recomputes three stuck reasons: a recorded unrecoverable failure, mobile network updates
 * not allowed, and automatic updates off. The full reason set is broadcast to the locker's app
 * manager, and only an app left with no reason at all is handed to UpdateService through
 * requestUpdate. findUpdates, setStuckReasons and requestUpdate are package-level statics that
 * UpdateAllDelegate and UpdateErrorDelegate share.
 */
package com.amazon.mas.client.appupdateservice.update;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.appupdateservice.AppUpdatesPolicy;
import com.amazon.mas.client.appupdateservice.AutoUpdateStuckReason;
import com.amazon.mas.client.appupdateservice.AutoUpdateStuckReason.StuckReason;
import com.amazon.mas.client.appupdateservice.UpdateService;
import com.amazon.mas.client.locker.LockerContract.Apps;
import com.amazon.mas.client.purchaseservice.PurchaseRequest;
import com.amazon.mas.util.StringUtils;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

import javax.inject.Inject;

/**
 * Finds the installed apps whose latest content differs from the installed one, records in the
 * locker why each can't be updated automatically, and asks UpdateService to update the others.
 */
public class UpdateDiscoveryDelegate {
    private static final Logger LOG = Logger.getLogger("AppUpdates", UpdateDiscoveryDelegate.class);

    private final AppUpdatesPolicy policy;

    @Inject
    public UpdateDiscoveryDelegate(final AppUpdatesPolicy policy) {
        this.policy = policy;
    }

    public void handleIntent(final Context context, final Intent intent) {
        for (final ContentValues app : findUpdates(context)) {
            // Starts from the reasons the locker already holds, so reasons this method does not
            // compute are kept.
            final BitSet reasons = AutoUpdateStuckReason.getAutoUpdateStuckReasonsFromString(
                    app.getAsString(Apps.UPDATE_STUCK_REASONS.toString()));
            // The three reasons this method owns are cleared and then set from current state, so
            // one that no longer holds is dropped on this pass.
            reasons.clear(StuckReason.ERROR_WHILE_UPDATING.index());
            reasons.clear(StuckReason.NETWORK_UPDATE_NOT_ALLOWED.index());
            reasons.clear(StuckReason.AUTO_UPDATES_OFF.index());
            reasons.set(StuckReason.ERROR_WHILE_UPDATING.index(),
                    UnrecoverableState.isUnrecoverable(context, app.getAsString(Apps.PACKAGE_NAME.toString())));
            reasons.set(StuckReason.NETWORK_UPDATE_NOT_ALLOWED.index(), !policy.isNetworkUpdateAllowed());
            reasons.set(StuckReason.AUTO_UPDATES_OFF.index(), !policy.allowAutomaticUpdates());
            setStuckReasons(context, app, reasons);
            // Any remaining reason, including one kept from the locker, blocks the request; for
            // example, with automatic updates off only that bit is set and the app is logged as
            // stuck.
            if (reasons.isEmpty()) {
                requestUpdate(context, app);
            } else {
                LOG.v("Update of " + app.getAsString(Apps.ASIN.toString()) + " is stuck: " + reasons);
            }
        }
    }

    /**
     * The installed apps that have an update, with their asin, package, latest version and stuck
     * reasons.
     */
    static List<ContentValues> findUpdates(final Context context) {
        final List<ContentValues> updates = new ArrayList<ContentValues>();
        final Cursor cursor = context.getContentResolver().query(Apps.getContentUri(context),
                new String[] { Apps.ASIN.toString(), Apps.PACKAGE_NAME.toString(), Apps.LATEST_VERSION.toString(),
                    Apps.LATEST_CONTENT_ID.toString(), Apps.INSTALLED_CONTENT_ID.toString(),
                    Apps.UPDATE_STUCK_REASONS.toString() },
                Apps.IS_INSTALLED + " = ?", new String[] { "1" }, null);
        // A query that yields no cursor gives an empty list rather than an error.
        if (cursor == null) {
            return updates;
        }
        try {
            while (cursor.moveToNext()) {
                final ContentValues app = new ContentValues();
                // Each row is copied into its own ContentValues, since the cursor moves on to the
                // next row.
                DatabaseUtils.cursorRowToContentValues(cursor, app);
                final String latest = app.getAsString(Apps.LATEST_CONTENT_ID.toString());
                // A blank latest id means no known update; an installed id that is null or
                // different counts as an update.
                if (!StringUtils.isBlank(latest) && !latest.equals(app.getAsString(Apps.INSTALLED_CONTENT_ID.toString()))) {
                    updates.add(app);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if copying a row throws.
            cursor.close();
        }
        return updates;
    }

    /**
     * Has the locker's app manager record the app's stuck reasons.
     */
    static void setStuckReasons(final Context context, final ContentValues app, final BitSet reasons) {
        final Intent stuck = new Intent("com.amazon.mas.client.locker.service.appmgr.UPDATE_STUCK_REASONS");
        // Limits the broadcast to receivers in this app's own package.
        stuck.setPackage(context.getPackageName());
        stuck.putExtra("appmgr.updateStuckReasonsAsin", app.getAsString(Apps.ASIN.toString()));
        // BitSet's string form lists the set indices, such as "{0, 2}", or "{}" when none is set.
        stuck.putExtra("appmgr.updateStuckReasons", reasons.toString());
        context.sendBroadcast(stuck);
    }

    /**
     * Asks UpdateService to update the app to its latest version.
     */
    static void requestUpdate(final Context context, final ContentValues app) {
        // Explicit intent to UpdateService, carrying the asin and the latest version to install.
        final Intent update = new Intent(context, UpdateService.class);
        update.setAction("com.amazon.mas.client.appupdateservice.UPDATE_APP");
        update.putExtra(PurchaseRequest.EXTRA_ASIN, app.getAsString(Apps.ASIN.toString()));
        update.putExtra(PurchaseRequest.EXTRA_VERSION, app.getAsString(Apps.LATEST_VERSION.toString()));
        context.startService(update);
    }
}
