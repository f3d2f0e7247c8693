package com.amazon.mobile.mash.loggingframework;

import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.loggingframework.impl.MLFLoggerImpl;

import java.util.Map;

/**
 * The web framework's log of notable events, sent through the app's logging framework under the
 * web framework's schema; which tags are sent is set by its logging configuration.
 */
public class MASHLogger {
    private static final String SCHEMA_ID = "smash.smashlogger.6";
    private static final String PRODUCER_ID = "mshopsmrt";
    private static final String CONFIG_NAME = "com.amazon.mshop.mash.loggingframework.config";

    private static MASHLogger sInstance;

    private final MLFLogger mLogger;

    MASHLogger(MLFLogger logger) {
        mLogger = logger;
    }

    public static synchronized MASHLogger getInstance() {
        if (sInstance == null) {
            sInstance = new MASHLogger(new MLFLoggerImpl(SCHEMA_ID, PRODUCER_ID, CONFIG_NAME));
        }
        return sInstance;
    }

    public void recordLog(String log, String tagName, MLFLogger.MLFLogLevel logLevel, Map<String, String> metadata) {
        mLogger.record(log, tagName, logLevel, metadata);
    }
}
