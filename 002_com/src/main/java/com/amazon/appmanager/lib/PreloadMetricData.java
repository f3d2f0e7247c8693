/*
 * Collects diagnostics for a preload metric, namely a source, a previous value and named exception
 * messages, and renders them as one semicolon-separated string.
 */
package com.amazon.appmanager.lib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PreloadMetricData {
    protected enum SourceType {
        // Source types
        SP, CP, File,
    }

    private String mPTSource;
    private String mPTPreviousValue;
    private Map<String, String> mExceptionMap;

    public PreloadMetricData() {
        // A concurrent map lets logException run while formatToString iterates, without a
        // ConcurrentModificationException.
        mExceptionMap = new ConcurrentHashMap<>();

    }

    public void setPTSource(String PTSource) {
        mPTSource = PTSource;
    }

    public void setPTPreviousValue(String PTPreviousValue) {
        mPTPreviousValue = PTPreviousValue;
    }

    /**
     * A second message under the same key replaces the first.
     */
    public void logException(String mockTestTool, String message) {
        mExceptionMap.put(mockTestTool, message);
    }

    public String formatToString() {
        try {
            StringBuilder exceptionMap = new StringBuilder();
            for (String str : mExceptionMap.keySet()) {
                // Each entry is written as key, apostrophe, message and a trailing comma;
                // {"a":"x"} becomes "a'x,".
                exceptionMap.append(str).append('\'').append(mExceptionMap.get(str)).append(',');
            }
            // An empty map prints as the word "null", so the output keeps the same shape either
            // way.
            exceptionMap = mExceptionMap.size() == 0? new StringBuilder("null") : exceptionMap;
            // Unset fields also print "null", e.g.
            // "mPTSource=CP;mPTPreviousValue=null;mExceptionMap=null;".
            return "mPTSource=" + mPTSource + ";mPTPreviousValue=" + mPTPreviousValue + ";mExceptionMap=" + exceptionMap +';';
        } catch (Exception e) {
            return "PreloadMetricData FormatToString error";
        }
    }

}
