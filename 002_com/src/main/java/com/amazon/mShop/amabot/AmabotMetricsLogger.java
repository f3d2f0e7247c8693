package com.amazon.mShop.amabot;

import com.amazon.mShop.util.DebugUtil;

/**
 * Stand-in for the metrics client of the content placement service (Amabot), a service of the
 * maker that this program cannot reach: each click and impression of placed content is written,
 * with the click stream metadata that the placement came with, to the platform log.
 */
public final class AmabotMetricsLogger {

    private static final String TAG = AmabotMetricsLogger.class.getSimpleName();

    private static final AmabotMetricsLogger INSTANCE = new AmabotMetricsLogger();

    private AmabotMetricsLogger() {
    }

    public static AmabotMetricsLogger getInstance() {
        return INSTANCE;
    }

    public void logAmabotClick(final String clickStreamMetaData) {
        DebugUtil.Log.i(TAG, "Amabot click: " + clickStreamMetaData);
    }

    public void logAmabotImpression(final String clickStreamMetaData) {
        DebugUtil.Log.i(TAG, "Amabot impression: " + clickStreamMetaData);
    }
}
