package com.amazon.mShop;

import android.content.Context;
import android.util.Log;
import android.webkit.WebSettings;

/**
 * Loads the system's WebView provider ahead of the first WebView, so the first page shown does
 * not pay for loading it.
 */
public final class WebViewFactoryProviderLoader {

    private static final String TAG = WebViewFactoryProviderLoader.class.getSimpleName();

    private WebViewFactoryProviderLoader() {
    }

    /**
     * Asking for the default user agent makes the system load the WebView provider. A device
     * without a usable WebView package only logs the failure, and the start goes on.
     */
    public static void preload(Context context) {
        try {
            WebSettings.getDefaultUserAgent(context);
        } catch (RuntimeException e) {
            Log.w(TAG, "Failed to load the WebView provider", e);
        }
    }
}
