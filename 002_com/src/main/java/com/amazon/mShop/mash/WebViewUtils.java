/*
 * Extracts the Chrome version from the system WebView's default user agent and keeps it in a
 * static field, so later calls skip the lookup.
 */
package com.amazon.mShop.mash;

import android.content.Context;
import android.webkit.WebSettings;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Util class for webview related operations.
 */
public final class WebViewUtils {

    private static final String TAG = "WebViewUtils";
    private static String sWebViewVersion = null;

    private WebViewUtils() {}


    /**
     * Parses for the version number of the Chrome App used by a WebView.
     *
     * @return The version string.
     */
    public static String getWebViewVersion() {
        // Only a successful parse is cached. If no version was found, null is returned and every
        // later call repeats the lookup.
        if (sWebViewVersion != null) {
            return sWebViewVersion;
        }
        // Needs a registered ContextService to supply the application context.
        Context appContext = ShopKitProvider.getService(ContextService.class).getAppContext();
        String userAgentString = WebSettings.getDefaultUserAgent(appContext);
        if (userAgentString != null) {
            try {
                int startIndex = userAgentString.indexOf(" Chrome/");
                if (startIndex >= 0) {
                    startIndex += " Chrome/".length();
                    // Example: "... Chrome/A.B Mobile ..." yields "A.B". If no space follows the
                    // version, indexOf returns -1, substring throws, and the catch leaves the
                    // result null.
                    int endIndex = userAgentString.indexOf(' ', startIndex);
                    sWebViewVersion =
                        userAgentString.substring(startIndex, endIndex);
                }
            } catch (Exception e) {
                DebugUtil.Log.e(TAG, "Error while getting WebView version from UserAgent: " + e.getMessage());
            }
        }
        return sWebViewVersion;
    }
}
