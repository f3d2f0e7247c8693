package com.amazon.mShop.error;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.mobile.error.log.NetworkInfoProvider;

/**
 * Tells whether the device has a network, and which one, for error screens and error logs.
 */
public final class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether a network is connected or connecting.
     */
    public boolean hasNetwork(Context context) {
        return NetworkInfoProvider.getInstance().hasNetwork(context);
    }

    /**
     * @return whether the app's network check reports a connection.
     * @deprecated Use {@link #hasNetwork(Context)}.
     */
    @Deprecated
    public boolean hasNetwork() {
        return NetworkInfoProvider.getInstance().hasNetwork();
    }

    /**
     * @return the active network, of type {@link Network#NONE} when there is none.
     */
    public Network getCurrentNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
            return new Network(Network.NONE);
        }
        return new Network(activeNetwork.getTypeName());
    }
}
