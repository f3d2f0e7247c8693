package com.amazon.venezia.guide.syncsettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when a package is replaced or removed, so that a screen can check again whether
 * a non-syncing app store is still installed.
 */
public class AppstoreInstallationReceiver extends BroadcastReceiver {

    public interface Listener {
        void onReplaced();

        void onUninstalled();
    }

    private final Listener listener;

    public AppstoreInstallationReceiver(final Listener listener) {
        this.listener = listener;
    }

    public IntentFilter getIntentFilter() {
        final IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        return filter;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            listener.onReplaced();
        } else if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            listener.onUninstalled();
        }
    }
}
