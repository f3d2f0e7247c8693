package com.amazon.mShop.loggingReactNative;

import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.loggingframework.impl.MLFLoggerImpl;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * This module is an implementation of Logging Framework for ReactNative
 */
public class LoggerModule extends ReactContextBaseJavaModule {
    private static final String MODULE_NAME = "LogReporter";
    private Map<String, MLFLoggerImpl> mlfLoggersHashMap = new HashMap<>();

    public LoggerModule(final ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public MLFLoggerImpl getLogger(String schemaId, String producerId, String configFileName) {
        // The three values are joined with no separator to form the key. Each key keeps one
        // MLFLoggerImpl for the life of this module, so that logger's filter keeps its parsed tag
        // config between calls.
        String key = schemaId + producerId + configFileName;
        return mlfLoggersHashMap.computeIfAbsent(key, mapKey ->
                new MLFLoggerImpl(schemaId, producerId, configFileName)
        );
    }

    /**
     * Allow the react-native layer to record events by the logging framework
     *
     * @param logParams schemaId : String
     *                  producerId : String
     *                  configFileName : String
     *                  tagName : String
     *                  log : String
     *                  logLevel : String - i.e "CRITICAL", "NON_CRITICAL"
     *                  metaData : Map<String, String>
     */
    @ReactMethod
    public void recordMLFLogEvent(ReadableMap logParams, Promise promise) {
        String schemaId = logParams.getString("schemaId");
        String producerId = logParams.getString("producerId");
        String configFileName = logParams.getString("configFileName");
        String log = logParams.getString("log");
        String tagName = logParams.getString("tagName");
        String logLevel = logParams.getString("logLevel");
        // Only the exact, case-sensitive string "CRITICAL" gives CRITICAL. "NON_CRITICAL" and any
        // unknown string both map to NON_CRITICAL.
        MLFLogger.MLFLogLevel logLevelEnum = MLFLogger.MLFLogLevel.NON_CRITICAL;
        if (MLFLogger.MLFLogLevel.CRITICAL.toString().equals(logLevel)) {
            logLevelEnum = MLFLogger.MLFLogLevel.CRITICAL;
        }
        Map<String, String> metaData = null;
        // Null values are dropped and each other value goes through toString, so non-string JS
        // values arrive as text. For example,
        // the JS number 5 comes through toHashMap as a Double and is sent as "5.0". A missing map
        // leaves metaData null, so the three-argument record is used.
        if (logParams.getMap("metaData") != null) {
            metaData = logParams.getMap("metaData").toHashMap().entrySet()
                    .stream().filter(entry -> entry.getValue() != null)
                    .collect(Collectors.toMap(Map.Entry::getKey, key -> key.getValue().toString()));
        }

        // Validation runs before getLogger, so a rejected call never adds an entry to the logger
        // cache.
        try {
            checkIDData(schemaId, producerId, configFileName);
            checkRecordData(log, tagName, logLevelEnum);
        } catch (Exception e) {
            promise.reject(e);
            return;
        }
        MLFLoggerImpl mlfLogger = getLogger(schemaId, producerId, configFileName);
        try {
            // Invoking native logging
            if (metaData == null) {
                mlfLogger.record(log, tagName, logLevelEnum);
            } else {
                mlfLogger.record(log, tagName, logLevelEnum, metaData);
            }
            // The promise resolves even when nothing was sent. record writes filtered tags,
            // invalid fields and its own exceptions only to the local log, and never throws for
            // them.
            promise.resolve("Logging success");
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    private void checkRecordData(String log, String tagName, MLFLogger.MLFLogLevel logLevel) {
        Preconditions.checkNotNull(log, "Log argument can not be Null");
        Preconditions.checkArgument(!log.isEmpty(), "Log argument can not be empty");
        Preconditions.checkNotNull(tagName, "tagName argument can not be Null");
        Preconditions.checkArgument(!tagName.isEmpty(), "tagName argument can not be empty");
    }

    private void checkIDData(String schemaId, String producerId, String configFileName) {
        Preconditions.checkNotNull(schemaId, "schemaId can not be Null");
        Preconditions.checkArgument(!schemaId.isEmpty(), "schemaId can not be empty");
        Preconditions.checkNotNull(producerId, "producerId can not be Null");
        Preconditions.checkArgument(!producerId.isEmpty(), "producerId can not be empty");
        Preconditions.checkNotNull(configFileName, "configFileName can not be Null");
        Preconditions.checkArgument(!configFileName.isEmpty(), "configFileName can not be empty");
    }

    /**
     *  Make LogLevel available inside react-native layer
     */
    @Override
    public Map<String, Object> getConstants() {
        // JS reads these values as LogLevel.CRITICAL and LogLevel.NON_CRITICAL. The values must
        // stay equal to the MLFLogLevel names, because recordMLFLogEvent compares the incoming
        // string with CRITICAL.toString().
        Map<String, Object> constants = new HashMap<>();
        Map<String, String> loglevel = new HashMap<>();
        // Native container class also defined this, to be able to use the native code
        // Both react-native and MLFLoggerImpl should be in sync
        loglevel.put("CRITICAL","CRITICAL");
        loglevel.put("NON_CRITICAL","NON_CRITICAL");
        constants.put("LogLevel", loglevel);
        return constants;
    }

    @Override
    public String getName() {
        // JS looks up this module under this name.
        return MODULE_NAME;
    }
}
