/*
 * Forwards log records to an MLFLoggerImpl, either one built from the same schema, producer and
 * config constants as SsnapClientStoreLogger or one passed to the package-private constructor.
 * MShopMetricsDelegate receives it through injection and calls it from its Minerva record
 * callbacks. It passes the dimension map through the four-argument record unchanged.
 */
package com.amazon.mobile.ssnap.metrics;

import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.loggingframework.impl.MLFLoggerImpl;

import java.util.Map;

public class SsnapLogger {

    public static final String PRODUCER_ID_KEY = "mshopsmrt";
    public static final String SCHEMA_ID_KEY = "ssnap.ssnaplogger.2";
    public static final String CONFIG_NAME = "com.amazon.mshop.ssnap.loggingframework.config";

    final MLFLoggerImpl mMLFLoggerImpl;

    public SsnapLogger() {
        mMLFLoggerImpl = new MLFLoggerImpl(SCHEMA_ID_KEY, PRODUCER_ID_KEY, CONFIG_NAME);
    }

    SsnapLogger(MLFLoggerImpl cpsMLFLoggerImpl) {
        mMLFLoggerImpl = cpsMLFLoggerImpl;
    }

    public void record(String errorDetails, String tag, MLFLogger.MLFLogLevel logLevel) {
        mMLFLoggerImpl.record(errorDetails, tag, logLevel);
    }

    public void record(String errorDetails, String tag, MLFLogger.MLFLogLevel logLevel, Map<String, String> metrics) {
        mMLFLoggerImpl.record(errorDetails, tag, logLevel, metrics);

    }


}
