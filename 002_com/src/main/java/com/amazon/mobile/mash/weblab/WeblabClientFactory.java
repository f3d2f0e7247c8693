/*
 * Creates the shared weblab client on first request and returns that one instance afterwards.
 */
package com.amazon.mobile.mash.weblab;

import com.amazon.mShop.mash.weblab.WeblabClientImpl;

/**
 * Hands the web framework the app's weblab client.
 */
public final class WeblabClientFactory {
    private static WeblabClient sWeblabClient;

    private WeblabClientFactory() {
    }

    public static synchronized WeblabClient getWeblabClient() {
        // The method is synchronized, so racing first calls create only one client.
        if (sWeblabClient == null) {
            sWeblabClient = new WeblabClientImpl();
        }
        return sWeblabClient;
    }
}
