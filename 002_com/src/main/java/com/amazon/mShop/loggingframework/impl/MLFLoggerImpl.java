/*
 * Sends a tagged log message as a JSON event to the platform logger, once it passes a field check
 * and the tag filter built from the given config file name.
 */
package com.amazon.mShop.loggingframework.impl;

import android.text.TextUtils;

import com.amazon.mShop.loggingframework.api.MLFFilter;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mls.api.events.json.JsonEvent;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class MLFLoggerImpl implements MLFLogger {
    private static final String TAG = "MLFLoggerImpl";
    private final MLFFilter mlfFilter;
    private final String schemaId;
    private final String producerId;
    /**
     * Looked up from the service provider when each instance is created, not on each record call.
     */
    private com.amazon.mls.api.loggers.Logger mlsLogger = ShopKitProvider.getService(com.amazon.mls.api.loggers.Logger.class);

    public MLFLoggerImpl(String schemaId, String producerId, String configFileName) {
        this.schemaId = schemaId;
        this.producerId = producerId;
        this.mlfFilter = new MLFFilterImpl(configFileName);
    }

    /**
     * Passes an empty map, so the event still carries an empty metaData object.
     */
    public void record(String log, String tagName, MLFLogLevel logLevel) {
        Map<String, String> metaData = new HashMap<>();
        record(log, tagName, logLevel, metaData);
    }

    /**
     * Record the task
     *
     * @param log      message
     * @param tagName  tag registered in the config file
     * @param logLevel level of the log
     * @param metaData extra info about a particular log
     */
    @Override
    public void record(String log, String tagName, MLFLogLevel logLevel, @Nullable Map<String, String> metaData) {
        // Each exception, including ones from building or sending the event, is caught and logged
        // here, so none reaches the caller.
        try {
            if (validateIsEmpty(log, tagName)) {
                Log.w(TAG, String.format("Invalid Fields found for log[%s] and tagName[%s]", log, tagName));
                return;
            }
            // If TagName should be logged, then attempt to log it
            if (mlfFilter.canLog(tagName)) {
                JsonEvent jsonEvent = MLFUtility.createMetricEvent(this.schemaId, this.producerId, log, tagName, logLevel, metaData);
                mlsLogger.log(jsonEvent);
                return;
            }
            // For example, an unregistered tag makes canLog return false and the call ends with
            // only this warning.
            Log.w(TAG, String.format("Ignored tag[%s] due to configuration settings", tagName));
        } catch (Exception e) {
            Log.e(TAG, String.format("Something went wrong during recording a log with exception  %s", e.getMessage()));
        }
    }

    /**
     * Returns true when either stored id or either argument is null or empty, which makes record
     * drop the log.
     */
    private boolean validateIsEmpty(String log, String tagName) {
        return TextUtils.isEmpty(schemaId)
                || TextUtils.isEmpty(producerId)
                || TextUtils.isEmpty(log)
                || TextUtils.isEmpty(tagName);
    }
}
