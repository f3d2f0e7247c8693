/*
 * Checks the active network through ConnectivityManager and, on request, shows a dialog built from
 * texts held in the resource cache. The context and cache are supplied by injection and held for
 * the monitor's lifetime.
 */
package com.amazon.venezia.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.amazon.mcc.resources.ResourceCache;

import javax.inject.Inject;

/**
 * Tells whether the device has a network, and asks the customer to connect when it has none.
 */
public class NetworkMonitor {

    private final Context context;

    private final ResourceCache resourceCache;

    @Inject
    public NetworkMonitor(final Context context, final ResourceCache resourceCache) {
        this.context = context;
        this.resourceCache = resourceCache;
    }

    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network, so the null check
        // turns that case into false.
        final NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Shows the no-connection message, whose button opens the device's Wi-Fi settings.
     */
    public void showWifiDialog(final Activity activity) {
        // Each label is looked up by key in the resource cache. The positive button starts the
        // settings screen from the given activity, and the negative button has no listener, so it
        // only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(resourceCache.getText("phoenix_connectivity_failure_message"))
                .setPositiveButton(resourceCache.getText("AlertDialog_button_OK"),
                        (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)))
                .setNegativeButton(resourceCache.getText("AlertDialog_button_cancel"), null)
                .show();
    }
}
