/*
 * Told when the network connection is gained or lost.
 */
package com.amazon.vsearch.modes.mshop;

public interface NetworkConnectionInterface {
    void onNetworkConnectionChanged(boolean isConnected);
}
