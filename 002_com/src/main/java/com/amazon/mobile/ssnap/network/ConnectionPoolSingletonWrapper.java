package com.amazon.mobile.ssnap.network;

import com.amazon.mobile.ssnap.weblab.SsnapWeblab;

/**
 * The connection pool that SSNAP's network clients share, under its weblab.
 */
public final class ConnectionPoolSingletonWrapper {

    private ConnectionPoolSingletonWrapper() {
    }

    /**
     * @return the treatment of the weblab that has the clients reuse one connection pool, for the
     * names of metrics.
     */
    public static String getWeblabState() {
        return SsnapWeblab.SSNAP_OKHTTP_REUSING_CONNECTION_POOL.getTreatment();
    }
}
