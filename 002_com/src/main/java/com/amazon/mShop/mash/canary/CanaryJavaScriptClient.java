package com.amazon.mShop.mash.canary;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The object that a canary page's script reaches as {@code web_canary_client}: it hands the
 * protocol that the page was loaded over on to the canary's {@link CanaryWebViewClient}.
 */
class CanaryJavaScriptClient {

    /**
     * Reads the page's navigation timing entry and reports its next hop protocol ("h2", "http/1.1",
     * ...), or an empty string when the page has none.
     */
    private static final String REQUEST_NEXT_HOP_PROTOCOL = "(function() {"
            + "var entries = window.performance && performance.getEntriesByType"
            + " ? performance.getEntriesByType('navigation') : [];"
            + "web_canary_client.setNextHopProtocol(entries.length > 0 && entries[0].nextHopProtocol"
            + " ? entries[0].nextHopProtocol : '');"
            + "})();";

    private final CanaryWebViewClient mCanaryWebViewClient;

    CanaryJavaScriptClient(final CanaryWebViewClient canaryWebViewClient) {
        mCanaryWebViewClient = canaryWebViewClient;
    }

    /**
     * Asks the page in the view to report its next hop protocol through {@link #setNextHopProtocol}.
     */
    static void requestNextHopProtocol(final WebView view) {
        view.evaluateJavascript(REQUEST_NEXT_HOP_PROTOCOL, null);
    }

    /**
     * Called by the page's script, on a thread of the web view's own.
     */
    @JavascriptInterface
    public void setNextHopProtocol(final String nextHopProtocol) {
        mCanaryWebViewClient.setNextHopProtocol(nextHopProtocol);
    }
}
