/*
 * Sends each JavaScript console message of the web view to a debug log, through the given logger
 * or, when none or null is passed, the class logger.
 */
package com.amazon.mas.client.iap.web;

import com.amazon.android.webkit.AmazonConsoleMessage;
import com.amazon.android.webkit.AmazonWebChromeClient;
import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

/**
 * Logs the console messages of an {@code AmazonWebView}.
 */
public class DefaultWebChromeClient extends AmazonWebChromeClient {

    private static final Logger LOG = IapLogger.getLogger(DefaultWebChromeClient.class);
    private final Logger log;

    public DefaultWebChromeClient() {
        this(null);
    }

    public DefaultWebChromeClient(final Logger log) {
        this.log = (log == null) ? LOG : log;
    }

    @Override
    public boolean onConsoleMessage(final AmazonConsoleMessage consoleMessage) {
        log.d(consoleMessage.message());
        // Returning true marks the message as handled by this client.
        return true;
    }

}
