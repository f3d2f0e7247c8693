package com.amazon.mcc.crashreporter.android;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.amazon.logging.Logger;
import com.amazon.mcc.crashreporter.CrashReportConfiguration;
import com.amazon.mcc.crashreporter.CrashReporter;
import com.amazon.mcc.crashreporter.ReportType;

/**
 * A broadcast receiver that is (eventually) notified of the
 * {@link android.os.DropBoxManager#ACTION_DROPBOX_ENTRY_ADDED} intent.
 */
public class CrashReportBroadcastReceiver
        extends AbstractReportBroadcastReceiver
{
    private static final Logger LOG =
            Logger.getLogger(CrashReporter.TAG, CrashReportBroadcastReceiver.class);
    /**
     * Static, so it holds only for the life of the process; while it is null, new dropbox entries
     * are ignored.
     */
    private static com.amazon.mcc.crashreporter.CrashReportConfiguration configuration = null;

    /**
     * Stores the configuration before enabling the receiver, so entries delivered after enabling
     * can already see it.
     */
    static void enable(Context context, CrashReportConfiguration theConfiguration) {
        configuration = theConfiguration;
        enable(context, true);
    }

    static void disable(Context context) {
        enable(context, false);
    }

    /**
     * Tells the system to enable/disable this broadcast receiver, if it is declared in the AndroidManifest.xml file.
     * @param context Context
     * @param enable true to enable, false to disable.
     */
    private static void enable(Context context, boolean enable) {
        int newState = enable ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        ComponentName ourReceiverComponent = new ComponentName(context, CrashReportBroadcastReceiver.class);
        PackageManager pm = context.getPackageManager();

        //avoid changing anything if our receiver is not found in the manifest
        if (isBroadcastReceiverInManifest(pm, ourReceiverComponent)) {
            // DONT_KILL_APP keeps the running process alive when the component state changes.
            pm.setComponentEnabledSetting(ourReceiverComponent, newState, PackageManager.DONT_KILL_APP);
        }
        else {
            LOG.i("Broadcast Receiver not in manifest; ignoring");
        }
    }

    /**
     * getReceiverInfo throws NameNotFoundException when the receiver is not declared, which is
     * read as absent.
     */
    private static boolean isBroadcastReceiverInManifest(PackageManager pm, ComponentName componentName) {
        try {
            pm.getReceiverInfo(componentName, PackageManager.GET_RECEIVERS);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onNewReportAdded(Context context, ReportType reportType) {
        LOG.v("onNewReportAdded");
        // ReportOnDropboxEntry must also be set; being enabled alone does not trigger reporting.
        if (configuration != null && configuration.getBoolean(CrashReportConfiguration.Setting.ReportOnDropboxEntry)){
            CrashReportManager manager = new CrashReportManager(context, configuration);
            manager.startReporting(reportType);
        }
    }
}
