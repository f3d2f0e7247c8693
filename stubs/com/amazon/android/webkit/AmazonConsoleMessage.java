// Stand-in for the Amazon web view library (README: Stand-ins), a web renderer that is not rebuilt: it runs
// the pages in the platform's own android.webkit.WebView.
package com.amazon.android.webkit;

/**
 * A message that a page wrote to its console.
 */
public class AmazonConsoleMessage {
    private final String message;

    AmazonConsoleMessage(final String message) {
        this.message = message;
    }

    public String message() {
        return message;
    }
}
