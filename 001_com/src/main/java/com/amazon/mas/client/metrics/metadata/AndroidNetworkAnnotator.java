/*
 * Sets each measurement's "networkType" metadata from the active network that ConnectivityManager
 * reports at the moment annotate runs.
 */
package com.amazon.mas.client.metrics.metadata;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.sdk.availability.Measurement;

/**
 * Adds the kind of network the device is on when the measurement is taken ("none" when offline).
 */
public class AndroidNetworkAnnotator implements Annotator {
    private final Context context;

    public AndroidNetworkAnnotator(final Context context) {
        this.context = context;
    }

    @Override
    public void annotate(final Measurement measurement) {
        final ConnectivityManager connectivity =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both lead to null here, which the
        // next step reports as "none".
        final NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as "none". Otherwise the
        // network's type name is used, such as "WIFI" or "MOBILE".
        measurement.setMetadata("networkType",
                network != null && network.isConnected() ? network.getTypeName() : "none");
    }
}
