package com.amazon.mShop.mdcs.utils;

/**
 * Told by the NetworkMonitor when the network comes and goes.
 */
public interface NetworkObserver {
    void onNetworkAvailable();

    void onNetworkLost();
}
