package com.valrorel.android.engine.library.impl.servermatch.threads;

/**
 * Stand-in for the flow state engine's server request thread. Without the native engine no
 * request thread runs here, so no connection is made and no response is received.
 */
public class FlowServerRequestThread {

    private static volatile boolean sFSEHttpConnectionSuccessful;
    private static volatile boolean sFSEResponseReceived;

    public static boolean mIsFSEHttpConnectionSuccessful() {
        return sFSEHttpConnectionSuccessful;
    }

    public static boolean isFSEResponseReceived() {
        return sFSEResponseReceived;
    }
}
