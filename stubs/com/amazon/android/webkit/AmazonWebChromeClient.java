// Stand-in for the Amazon web view library (README: Stand-ins), a web renderer that is not rebuilt: it runs
// the pages in the platform's own android.webkit.WebView.
package com.amazon.android.webkit;

/**
 * Receives the console messages of an {@link AmazonWebView}.
 */
public class AmazonWebChromeClient {
    public boolean onConsoleMessage(final AmazonConsoleMessage consoleMessage) {
        return false;
    }
}
