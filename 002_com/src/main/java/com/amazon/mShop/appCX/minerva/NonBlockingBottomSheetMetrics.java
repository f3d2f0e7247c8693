/*
 * Declares metric schemas for non-blocking bottom-sheet events, each built once at class load
 * through one private factory. Unlike a map-driven lookup, each constant passes its custom
 * dimensions explicitly, so the field order has no initialization dependency. Nearly every schema
 * shares one schema id with no dimensions. WEB_VIEW_PAGE_ERROR is the only schema on a different
 * id, and the only one with a dimension, "statusCode". BOTTOMSHEET_FAILED_TO_ATTACH is the only
 * ERROR-level schema, so it is the only one that gets a non-null eighth constructor argument.
 */
package com.amazon.mShop.appCX.minerva;

import com.amazon.mShop.ninjaMetrics.Level;
import com.amazon.mShop.ninjaMetrics.MetricSchema;
import com.amazon.mShop.ninjaMetrics.Metrics;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NonBlockingBottomSheetMetrics extends Metrics { // NOPMD

    /**
     * The INFO schemas pass an empty dimension list and differ only in metric name; they all share
     * the schema id below.
     */
    public static final  MetricSchema OPEN_LATENCY = createMetricSchema("m6fw/2/02330400",
            "requestToOpenTime", Collections.emptyList(), Level.INFO);

    public static final MetricSchema CLOSE_LATENCY = createMetricSchema("m6fw/2/02330400",
            "requestToCloseTime", Collections.emptyList(), Level.INFO);

    public static final MetricSchema EXPOSURE_TIME = createMetricSchema("m6fw/2/02330400",
            "openToCloseTime", Collections.emptyList(), Level.INFO);

    public static final MetricSchema VISUAL_STATE_CALLBACK_LATENCY = createMetricSchema("m6fw/2/02330400",
            "visualStateCallbackLatency",  Collections.emptyList(), Level.INFO);

    public static final MetricSchema MASH_OPEN_REQUEST = createMetricSchema("m6fw/2/02330400",
            "mashBottomSheetOpenRequest",  Collections.emptyList(), Level.INFO);

    public static final MetricSchema MASH_CALL_OPEN_API = createMetricSchema("m6fw/2/02330400",
            "mashCallBottomSheetOpenAPI",  Collections.emptyList(), Level.INFO);

    public static final MetricSchema MASH_CLOSE_REQUEST = createMetricSchema("m6fw/2/02330400",
            "mashBottomSheetCloseRequest",  Collections.emptyList(), Level.INFO);

    /**
     * The WARN-level schemas from here onward record rejected or failed MASH calls. They use the
     * same shared id and no dimensions.
     */
    public final static MetricSchema MASH_INVALID_ARGUMENTS = createMetricSchema("m6fw/2/02330400",
            "mashInvalidArguments", Collections.emptyList(), Level.WARN);

    public final static MetricSchema MASH_INVALID_ACTIVITY = createMetricSchema("m6fw/2/02330400",
            "mashInvalidActivity", Collections.emptyList(), Level.WARN);

    public final static MetricSchema MASH_BOTTOMSHEET_NOT_READY = createMetricSchema("m6fw/2/02330400",
            "mashNonBlockingBottomSheetNotReady", Collections.emptyList(), Level.WARN);

    public final static MetricSchema MASH_FAILED_TO_OPEN = createMetricSchema("m6fw/2/02330400",
            "mashFailedToOpen", Collections.emptyList(), Level.WARN);

    public final static MetricSchema MASH_UNKNOWN = createMetricSchema("m6fw/2/02330400",
            "mashUnknown", Collections.emptyList(), Level.WARN);

    public static final MetricSchema OPEN_REQUEST = createMetricSchema("m6fw/2/02330400",
            "bottomSheetOpenRequest",  Collections.emptyList(), Level.INFO);

    public static final MetricSchema WEB_VIEW_SET_HEIGHT_VALID = createMetricSchema("m6fw/2/02330400",
            "webViewSetHeightValid",  Collections.emptyList(), Level.INFO);

    public final static MetricSchema CLOSE_REQUEST = createMetricSchema("m6fw/2/02330400",
            "bottomSheetCloseRequest", Collections.emptyList(), Level.INFO);

    public final static MetricSchema BOTTOMSHEET_VIEW_IS_HIDDEN = createMetricSchema("m6fw/2/02330400",
            "bottomSheetViewIsHidden", Collections.emptyList(), Level.WARN);

    public final static MetricSchema ZERO_WEB_CONTENT_HEIGHT = createMetricSchema("m6fw/2/02330400",
            "zeroWebContentHeight", Collections.emptyList(), Level.WARN);

    /**
     * The only schema with its own id and a custom dimension: a page error reports its statusCode
     * value.
     */
    public final static MetricSchema WEB_VIEW_PAGE_ERROR = createMetricSchema("opn7/2/02330400",
            "webViewPageError", Arrays.asList("statusCode"), Level.WARN);

    public final static MetricSchema WEB_VIEW_SET_HEIGHT_ZERO = createMetricSchema("m6fw/2/02330400",
            "webViewSetHeightZero", Collections.emptyList(), Level.WARN);

    /**
     * Because this is the only ERROR-level schema, it is the only one for which the factory passes
     * the shared id rather than null.
     */
    public final static MetricSchema BOTTOMSHEET_FAILED_TO_ATTACH = createMetricSchema("m6fw/2/02330400",
            "bottomSheetFailedToAttach", Collections.emptyList(), Level.ERROR);


    /**
     * The dimensions come straight from the caller. The only other inputs the factory varies are
     * id, name and level; the remaining arguments are constants.
     */
    private static MetricSchema createMetricSchema(String schemaId, String metricName, List<String> customDims, Level level) {
        return new MetricSchema(
                "kmlzkzr6",
                schemaId,
                metricName,
                customDims,
                127,
                level,
                100,
                level == Level.ERROR ? "m6fw/2/02330400" : null,
                "6ekw46az",
                "b9jq/2/07330400"
        );
    }

    /**
     * Returns null for any key.
     */
    @Override
    public MetricSchema schemaFromKey(String s) {
        return null;
    }
}
