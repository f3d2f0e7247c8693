/*
 * Common base for the visual search activities. It initializes the metrics helper with the
 * application context and ties a network-connection metrics object to the activity's lifetime.
 */
package com.amazon.vsearch;

import android.os.Bundle;

import com.amazon.mShop.AmazonActivity;
import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.metrics.MetricsProvider;
import com.amazon.vsearch.metrics.NetworkConnectionMetrics;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

/**
 * Super class for all VSearch activities to implement common things, eg; metrics initialization, network monitoring..
 */
public abstract class BaseVSearchActivity extends AmazonActivity {
    private NetworkConnectionMetrics mNetworkConnectionMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the helper is already set up when the parent's creation
        // code executes.
        A9VSMetricsHelper.init(VSearchApp.getInstance().getContext(), new MetricsProvider());
        super.onCreate(savedInstanceState);
        mNetworkConnectionMetrics = new NetworkConnectionMetrics(this);
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy, mirroring the creation order.
        mNetworkConnectionMetrics.release();
        super.onDestroy();
    }
}
