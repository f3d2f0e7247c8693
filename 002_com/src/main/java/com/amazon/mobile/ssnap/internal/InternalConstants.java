package com.amazon.mobile.ssnap.internal;

import com.google.common.collect.ImmutableSet;

/**
 * Constants shared inside SSNAP.
 */
public final class InternalConstants {

    private InternalConstants() {
    }

    /**
     * The class names of the exceptions that mean the device could not reach the network; a
     * feature failing with one of them is not counted as a feature error.
     */
    public static final ImmutableSet<String> NETWORK_ERROR_LIST = ImmutableSet.of(
            java.net.UnknownHostException.class.getName(),
            java.net.ConnectException.class.getName(),
            java.net.SocketException.class.getName(),
            java.net.SocketTimeoutException.class.getName(),
            java.net.NoRouteToHostException.class.getName(),
            javax.net.ssl.SSLException.class.getName(),
            javax.net.ssl.SSLHandshakeException.class.getName());

    /**
     * Constants of the shopping app that hosts SSNAP.
     */
    public static final class MShop {

        private MShop() {
        }

        /**
         * The schemes of the app's deep links, as opposed to the web URLs that it intercepts.
         */
        public static final ImmutableSet<String> DEEP_LINK_SCHEMES =
                ImmutableSet.of("com.amazon.mobile.shopping", "com.amazon.mobile.shopping.web");
    }
}
