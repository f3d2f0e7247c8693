/*
 * Filters broadcasts down to DropBox entry-added intents whose tag maps to a known ReportType, and
 * passes only those to the subclass hook onNewReportAdded. getReportType checks, in order, that
 * the intent is present, the action matches, the tag is not blank and DropboxDataSource recognises
 * it. Each rejection is logged and yields null, so onReceive then does nothing.
 */
package com.amazon.mcc.crashreporter.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.DropBoxManager;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.ReportType;
import com.amazon.mcc.crashreporter.data.DropboxDataSource;

/**
 * The base class for a service that is (eventually) notified
 * of the {@link android.os.DropBoxManager#ACTION_DROPBOX_ENTRY_ADDED}
 * broadcast intent.
 */
abstract class AbstractReportBroadcastReceiver extends BroadcastReceiver {

    private static final Logger LOG =
            Logger.getLogger(AbstractReportBroadcastReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.v("OnReceive");
        ReportType reportType = getReportType(intent);
        if (reportType != null) {
            LOG.v("Calling onNewReportAdded");
            onNewReportAdded(context, reportType);
        }
    }

    /**
     * Never throws on bad input; for example, an intent whose tag is only spaces fails the trim
     * check, logs a warning and returns null.
     */
    protected ReportType getReportType(Intent intent) {
        ReportType reportType = null;
        if (intent == null) {
            LOG.w("Received null intent");
        } else {
            String actionName = intent.getAction();
            // The null check comes first so that equals is never called on a missing action.
            if (actionName == null
                    || !actionName.equals(DropBoxManager.ACTION_DROPBOX_ENTRY_ADDED)) {
                LOG.w(String.format(
                        "Received bad intent (unexpected action: %s).",
                        actionName));
            } else {
                String dropBoxName = intent.getStringExtra(DropBoxManager.EXTRA_TAG);
                if (dropBoxName == null || dropBoxName.trim().length() == 0) {
                    LOG.w("Received intent with no tag name");
                } else {
                    // Null here means the tag names no supported source, which is an expected case
                    // and is logged at info level rather than as a warning.
                    reportType = DropboxDataSource.getReportType(dropBoxName);
                    if (reportType == null) {
                        LOG.i(String.format(
                                "Ignoring entry for %s, not a supported report type",
                                dropBoxName));
                    }
                }
            }
        }
        return reportType;
    }

    /**
     * Called only from onReceive, and only with a non-null report type.
     */
    protected abstract void onNewReportAdded(Context context, ReportType reportType) ;
}
