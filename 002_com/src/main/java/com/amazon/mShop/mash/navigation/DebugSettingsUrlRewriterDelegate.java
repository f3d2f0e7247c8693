package com.amazon.mShop.mash.navigation;

import android.net.Uri;
import android.preference.PreferenceManager;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mobile.mash.MASHRewriterDelegate;
import com.amazon.mobile.mash.MASHWebViewClient;

/**
 * In debug builds, sends the web pages to the endpoint that the debug settings name in place of
 * their own host.
 */
public class DebugSettingsUrlRewriterDelegate extends MASHRewriterDelegate {
    /**
     * The debug setting: the host (and port) that pages load from, such as "localhost:8080".
     */
    static final String DEBUG_ENDPOINT_KEY = "mash_debug_endpoint";

    /**
     * @return the URL on the debug endpoint, or null when no endpoint is set
     */
    @Override
    public String rewriteRequestURLForWebViewLoading(MASHWebViewClient webViewClient, String originalUrl) {
        final String endpoint = PreferenceManager
                .getDefaultSharedPreferences(AndroidPlatform.getInstance().getApplicationContext())
                .getString(DEBUG_ENDPOINT_KEY, null);
        if (endpoint == null || endpoint.isEmpty()) {
            return null;
        }
        final Uri originalUri = Uri.parse(originalUrl);
        webViewClient.setOriginalDomain(originalUri.getAuthority());
        webViewClient.setCurrentDomain(endpoint);
        return originalUri.buildUpon().encodedAuthority(endpoint).build().toString();
    }
}
