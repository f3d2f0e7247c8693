package com.amazon.mShop.wonderland.model;

import com.android.volley.NetworkResponse;

/**
 * The response of the wonderland service, also kept as the local cache.
 */
public class WonderlandResponse {
    private WonderlandOutput output;
    /** The network response this one was parsed from; null when read from the cache. */
    private transient NetworkResponse networkResponse;

    public WonderlandOutput getOutput() {
        return output;
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkResponse(final NetworkResponse networkResponse) {
        this.networkResponse = networkResponse;
    }
}
