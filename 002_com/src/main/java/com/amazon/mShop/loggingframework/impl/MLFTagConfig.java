/*
 * Holds one tag's settings from the logging config and parses them from a JSON object.
 */
package com.amazon.mShop.loggingframework.impl;

import android.text.TextUtils;

import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mShop.sampling.config.SamplingConfig;
import com.amazon.mShop.sampling.config.SimpleRandomSamplingConfig;
import com.amazon.platform.util.Log;

import java.util.Objects;

import org.json.JSONObject;

public class MLFTagConfig {
    private static final String TAG = MLFTagConfig.class.getSimpleName();
    private static final MLFLogger.MLFLogLevel LOG_LEVEL_NON_CRITICAL = MLFLogger.MLFLogLevel.NON_CRITICAL;
    private String tagName;
    private boolean enableLogging;
    private SamplingConfig samplingConfig;
    private MLFLogger.MLFLogLevel mininmumLevelToLog;

    public MLFTagConfig(String tagName,
                        boolean enableLogging,
                        double samplingRate,
                        MLFLogger.MLFLogLevel mininmumLevelToLog) {
        this.tagName = tagName;
        this.enableLogging = enableLogging;
        // The rate is wrapped in a simple random sampling config, which the filter later hands to
        // the sampling service.
        this.samplingConfig = new SimpleRandomSamplingConfig(samplingRate);
        this.mininmumLevelToLog = mininmumLevelToLog;
    }

    public MLFTagConfig() {
    }

    /**
     * Does not use the receiver's fields, so any instance, even one made by the no-argument
     * constructor, can act as the parser. Returns null for a null object, a missing or empty
     * TagName, or any missing or mistyped key, since the JSON getters throw and the catch turns
     * that into null.
     */
    public MLFTagConfig createInstanceWithJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        try {
            String tagName = jsonObject.getString("TagName");
            if (TextUtils.isEmpty(tagName)) {
                return null;
            }
            // Any MinimumLevelToLog text other than exactly NON_CRITICAL, such as non_critical,
            // leaves the level CRITICAL.
            MLFLogger.MLFLogLevel mlfLogLevel = MLFLogger.MLFLogLevel.CRITICAL;
            boolean enableLogging = jsonObject.getBoolean("EnableLogging");
            if (Objects.equals(jsonObject.get("MinimumLevelToLog").toString(), LOG_LEVEL_NON_CRITICAL.toString())) {
                mlfLogLevel = MLFLogger.MLFLogLevel.NON_CRITICAL;
            }
            double samplingRate = 0.25; // Default, if the configured rate is negative
            // Zero and positive rates are kept unchanged with no upper bound; for example a
            // SamplingRate of -1 becomes 0.25 while 0.0 stays 0.0.
            if (jsonObject.getDouble("SamplingRate") >= 0.0) {
                samplingRate = jsonObject.getDouble("SamplingRate");
            }
            return new MLFTagConfig(tagName, enableLogging, samplingRate, mlfLogLevel);
        } catch (Exception e) {
            Log.w(TAG, String.format("something went wrong during the parsing the json data[%s] %s", "MLFTagConfig", e.getMessage()));
            return null;
        }
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isEnableLogging() {
        return enableLogging;
    }

    public SamplingConfig getSamplingConfig() {
        return samplingConfig;
    }
}
