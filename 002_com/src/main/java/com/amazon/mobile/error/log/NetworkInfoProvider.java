package com.amazon.mobile.error.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.amazon.mShop.net.NetInfo;

import java.lang.reflect.Method;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Singleton class to provide the functionality of network info provision.
 * @deprecated It is recommended to use hasNetwork(Context context).
 */
@Deprecated
public final class NetworkInfoProvider {

    /**
     * Eager singleton; the class holds no state.
     */
    private static final NetworkInfoProvider INSTANCE = new NetworkInfoProvider();

    public static NetworkInfoProvider getInstance() {
        return INSTANCE;
    }

    private NetworkInfoProvider() {
    }

    /**
     * Get the network condition
     * @param context the current context
     * @return whether the network exists.
     */
    public boolean hasNetwork(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network. A network that is
        // still connecting counts as available.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    /**
     * Get the network condition via NetInfo, looked up by reflection.
     * @return whether the network exists.
     */
    @Deprecated
    @SuppressFBWarnings(
            value = "REC_CATCH_EXCEPTION",
            justification = "Android API lower than level 19 doesn't support multi-catch exceptions. "
                    + "So here uses the general one. NoSuchMethodException | IllegalAccessException | "
                    + "InvocationTargetException")
    public boolean hasNetwork() {
        try {
            // Looks up a public no-argument hasNetworkConnection on NetInfo. invoke(null) only
            // works because that method is static.
            Method hasNetworkConnectionMethod = NetInfo.class.getMethod("hasNetworkConnection");
            return (Boolean) hasNetworkConnectionMethod.invoke(null);
        } catch (Exception e) {
            // Every failure, whether in lookup, access or invocation, is rethrown as
            // AppErrorLogException with the original cause attached.
            throw new AppErrorLogException("Fail to check the network condition.", e);
        }
    }
}
