/*
 * Sends each console message of a standard Android WebView to a debug log, through the given
 * logger or, for null, the class logger; returning true marks the message as handled.
 */
package com.amazon.mas.client.iap.web;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.amazon.logging.Logger;
import com.amazon.mas.client.iap.util.IapLogger;

/**
 * Logs the console messages of an Android {@code WebView}.
 */
@Deprecated
public class LegacyWebChromeClient extends WebChromeClient {

    private static final Logger LOG = IapLogger.getLogger(LegacyWebChromeClient.class);
    private final Logger log;

    public LegacyWebChromeClient() {
        this(null);
    }

    public LegacyWebChromeClient(final Logger log) {
        this.log = (log == null) ? LOG : log;
    }

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
        log.d(consoleMessage.message());
        return true;
    }

}
