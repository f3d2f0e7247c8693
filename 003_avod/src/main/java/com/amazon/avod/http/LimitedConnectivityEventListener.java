/*
 * Feeds the outcome of each network call into the shared connectivity detector. A FAILURE network
 * event counts as a failed call and any other state counts as a success. Response-handler events
 * are ignored.
 */
package com.amazon.avod.http;

import com.amazon.avod.connectivity.LimitedConnectivityDetector;
import com.amazon.bolthttp.EventListener;
import com.amazon.bolthttp.Request;

public class LimitedConnectivityEventListener extends EventListener {
    private final LimitedConnectivityDetector mLimitedConnectivityDetector;

    public LimitedConnectivityEventListener() {
        mLimitedConnectivityDetector = LimitedConnectivityDetector.getInstance();
    }

    @Override
    public void onNetworkEvent(final NetworkEvent networkEvent, final Request<?> request) {

        if (networkEvent.getState() == NetworkEvent.State.FAILURE) {
            mLimitedConnectivityDetector.onNetworkCallFailed();
        } else {
            mLimitedConnectivityDetector.onNetworkCallSucceeded();
        }
    }

    @Override
    public void onResponseHandlerEvent(final ResponseHandlerEvent responseHandlerEvent, final Request<?> request) {}

}
