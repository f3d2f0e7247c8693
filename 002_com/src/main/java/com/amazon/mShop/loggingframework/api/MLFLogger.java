package com.amazon.mShop.loggingframework.api;

import java.util.Map;

import javax.annotation.Nullable;

public interface MLFLogger {

    /**
     * The constant names double as level strings. The RN bridge and the tag config both compare
     * input against toString() of these constants.
     */
    enum MLFLogLevel {
        CRITICAL, NON_CRITICAL
    }

    /**
     * Records logs to send them to server
     *
     * @param log the actual data in logcat
     * @param tagName which will be used to group all required logs from logcat
     * @param logLevel which will be used for filtering by the log server
     */
    void record(String log, String tagName, MLFLogLevel logLevel, @Nullable Map<String, String> metaData);
}
