/*
 * Reads a metric name from the call's arguments and records it through the metric logger as a UI
 * action event.
 */
package com.amazon.mobile.i18n.mash.command;

import com.amazon.mobile.i18n.mash.metrics.MetricLogger;
import com.google.common.base.Preconditions;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the metric specified in the arguments.
 * Example arguments:
 * {
 *     "metricName": "finder_selected_es-MX"
 * }
 */
public class RecordMetricCommand extends I18nSMASHCommand {

    private final MetricLogger mMetricLogger;

    public RecordMetricCommand(final MetricLogger metricLogger) {
        Preconditions.checkArgument(metricLogger != null);
        mMetricLogger = metricLogger;
    }

    @Override
    public boolean execute(JSONObject arguments, CallbackContext callbackContext) throws JSONException {
        // getString throws JSONException when the key is absent, and that exception propagates out
        // of execute uncaught.
        final String metricName = arguments.getString("metricName");
        mMetricLogger.recordUIActionEvent(metricName);
        // The callback gets neither success nor error here; true only marks the call as handled.
        return true;
    }
}
