package com.amazon.vsearch.modes.metrics.results;

import com.amazon.vsearch.modes.metrics.FailureMetrics;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;

/**
 * Metrics logger for Kraken-N events.
 */
public class KrakennMetricsLogger {

    private static final String EMPTY_STRING = "";
    private static final String MESSAGE_TYPE_ERROR = "Error";

    /**
     * Static state shared by every log method. It is null until reset or setSubType first runs.
     */
    private static String sContent;
    private static String sMessageType;

    /**
     * Reset the content of kraken-N message and message type.
     */
    public static void reset() {
        // Sets empty strings rather than null, so later log calls still pass non-null values.
        sContent = EMPTY_STRING;
        sMessageType = EMPTY_STRING;
    }

    /**
     * Set the value of kraken-N message content and validate message type.
     *
     * @param content kraken-N message content.
     * @param messageType kraken-N message type,default is guidance, second choice is error.
     */
    public static void setSubType(final String content, final String messageType) {
        sContent = content;
        // The match ignores case, so "error" and "ERROR" both give ErrorMessage. Any other value,
        // null included, gives GuidanceMessage.
        if (MESSAGE_TYPE_ERROR.equalsIgnoreCase(messageType)) {
            sMessageType = "ErrorMessage";
        } else {
            sMessageType = "GuidanceMessage";
        }
    }

    /**
     * When kraken-N message displays to the user, log kraken display.
     */
    public static void logDisplayed() {
        FailureMetrics.getInstance().logFailureDisplayed(sContent, sMessageType,
                ModesMetricsWrapper.getsCurrentModeMetricsKey());
    }

    /**
     * When user dismiss the kraken-N message, log kraken dismiss.
     */
    public static void logDismissed() {
        FailureMetrics.getInstance().logFailureDismissed(sContent, sMessageType,
                ModesMetricsWrapper.getsCurrentModeMetricsKey());
    }

    /**
     * When user tapped the action text of the error the kraken-N message, log kraken error tap.
     */
    public static void logTypeSelected() {
        // Only the content is passed; the stored message type is not used here.
        FailureMetrics.getInstance().logFailureErrorMessageTypeSelected(sContent,
                ModesMetricsWrapper.getsCurrentModeMetricsKey());
    }

    /**
     * When user tapped the action text of the guidance the kraken-N message, log kraken guidance
     * tap.
     */
    public static void logBackToCamera() {
        FailureMetrics.getInstance().logFailureBackToCameraSelected(sContent, sMessageType,
                ModesMetricsWrapper.getsCurrentModeMetricsKey());
    }
}
