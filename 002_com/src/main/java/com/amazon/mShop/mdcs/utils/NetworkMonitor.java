/*
 * Turns ConnectivityManager network callbacks into available and lost notifications for a single
 * NetworkObserver. It tracks the networks it has seen as available, so a loss is reported only
 * when the last tracked one goes. register calls stop first, so registering again replaces the
 * observer and clears the tracked set. Exceptions from system calls and from the observer are
 * logged and counted as developer metrics rather than thrown. hasNetwork is a separate static
 * one-time check of the active network.
 */
package com.amazon.mShop.mdcs.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.amazon.mShop.util.DebugUtil;

import java.util.HashSet;
import java.util.Set;

public class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    /**
     * Gives the tag "MDCSNetworkMonitor".
     */
    private static final String TAG = "MDCS" + NetworkMonitor.class.getSimpleName();

    // networks currently reported as available
    private Set<Network> currentNetwork = new HashSet<Network>();
    private ConnectivityManager mConnectivityManager;
    private NetworkObserver mObserver;
    private MetricsHelper mMetricsHelper;

    public NetworkMonitor(MetricsHelper helper) {
        mMetricsHelper = helper;
    }

    /**
     * Register the callback
     */
    public void register(Context context, NetworkObserver observer) {
        // This unregisters any earlier registration, so the same callback object is never
        // registered twice.
        stop(); // First, unregister to clean up internal states

        // The observer is set before registering, so it is already in place if callbacks arrive as
        // soon as registerNetworkCallback returns.
        mObserver = observer;
        try {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The request adds no transports or capabilities of its own.
            NetworkRequest request = new NetworkRequest.Builder().build();
            mConnectivityManager.registerNetworkCallback(request, this);
        } catch (Exception e) {
            DebugUtil.Log.w(TAG, "Get exception registerNetworkCallback", e);
            mMetricsHelper.recordDgCounterMetric("network_callback_register_error");
        }
    }

    /**
     * Unregister the callback
     */
    public void stop() {
        // A null manager means nothing is registered, so there is nothing to unregister.
        if (mConnectivityManager != null) {
            try {
                mConnectivityManager.unregisterNetworkCallback(this);
            } catch (Exception e) {
                DebugUtil.Log.w(TAG, "Get exception unregisterNetworkCallback", e);
                mMetricsHelper.recordDgCounterMetric("network_callback_unregister_error");
            }
            // Cleared even when unregistering throws, so a later stop does not try again.
            mConnectivityManager = null;
        }
        mObserver = null;
        currentNetwork.clear();
    }

    /**
     * Verify if application has network. Now only checking active Network.
     */
    public static boolean hasNetwork(Context context) {
        // Static and independent of any registration; it looks only at the active network at the
        // moment of the call.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                NetworkCapabilities nc = connectivityManager
                        .getNetworkCapabilities(connectivityManager.getActiveNetwork());
                if (nc != null) {
                    // A network counts only if its downstream bandwidth estimate is above 0 kbps.
                    // Null capabilities fall through to false.
                    return nc.getLinkDownstreamBandwidthKbps() > 0;
                }
            } catch (Exception e) {
                DebugUtil.Log.w(TAG, "Get exception check network capabilities", e);
                // The static method has no helper field, so it builds its own MetricsHelper to
                // count the error.
                new MetricsHelper().recordDgCounterMetric("network_check_capability_error");
            }
        }
        return false;
    }

    @Override
    public void onAvailable(Network network) {
        // Callbacks that arrive while no registration is active are ignored.
        if (mConnectivityManager != null) {
            try {
                NetworkCapabilities caps = mConnectivityManager.getNetworkCapabilities(network);
                // A cellular network is not notified while another network is tracked, but it is
                // added to the set so losing the other network does not report a loss. If the
                // capability check throws, nothing is notified or tracked.
                if (!currentNetwork.isEmpty() && caps != null && caps
                        .hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    // Another network is already available; track a newly available cellular network without notifying
                    currentNetwork.add(network);
                    return;
                }
            } catch (Exception e) {
                DebugUtil.Log.w(TAG, "Get exception check network capabilities", e);
                mMetricsHelper.recordDgCounterMetric("network_check_capability_error");
                return;
            }
            // A network is tracked only after an observer has been notified, even if that
            // notification throws. With no observer the network is not added.
            if (mObserver != null) {
                try {
                    mObserver.onNetworkAvailable();
                } catch (Exception e) {
                    DebugUtil.Log.w(TAG, "Get exception invoking onNetworkAvailable", e);
                    mMetricsHelper.recordDgCounterMetric("network_on_network_available_error");
                }
                currentNetwork.add(network);
            }
        }
    }

    @Override
    public void onLost(Network network) {
        // Removing a network that is not tracked changes nothing. The loss is still reported
        // whenever the set is empty afterwards. Example: with Wi-Fi and cellular tracked, losing
        // Wi-Fi leaves cellular in the set and reports nothing.
        currentNetwork.remove(network);
        if (currentNetwork.isEmpty() && mObserver != null) {
            onNetworkLost();
        }
    }

    @Override
    public void onUnavailable() {
        // Reports a loss whatever the tracked set holds, and leaves the set as it is.
        if (mObserver != null) {
            onNetworkLost();
        }
    }

    /**
     * Callers check that mObserver is non-null before calling this.
     */
    private void onNetworkLost() {
        try {
            mObserver.onNetworkLost();
        } catch (Exception e) {
            DebugUtil.Log.w(TAG, "Get exception invoking onNetworkLost", e);
            mMetricsHelper.recordDgCounterMetric("network_on_network_lost_error");
        }
    }
}
