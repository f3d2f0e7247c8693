package com.amazon.mShop.webview.util;

import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mobile.mash.loggingframework.MASHLogger;

import java.util.Map;

/**
 * The log of the configurable web view, kept with the web framework's log.
 */
public final class CWVLogger {
    private static final CWVLogger INSTANCE = new CWVLogger();

    private CWVLogger() {
    }

    public static CWVLogger getInstance() {
        return INSTANCE;
    }

    public void recordLog(String log, String tagName, MLFLogger.MLFLogLevel logLevel, Map<String, String> metadata) {
        MASHLogger.getInstance().recordLog(log, tagName, logLevel, metadata);
    }
}
