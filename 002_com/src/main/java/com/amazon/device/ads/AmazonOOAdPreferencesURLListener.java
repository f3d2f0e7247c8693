package com.amazon.device.ads;

/**
 * Single-method callback notified with the fetched ad preferences URL.
 */
public interface AmazonOOAdPreferencesURLListener {

    /**
     * Called when the ad preferences url has been fetched.
     *
     * @param url
     *            The fetched ad preferences url
     */
    void onAdPreferencesURLFetched(String url);
}
