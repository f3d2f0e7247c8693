/*
 * Declares a fixed set of metric schemas for bottom-sheet events. Each schema is built once at
 * class load by one private factory that varies only the schema id, metric name and level, and
 * fills every other constructor argument with a constant. Custom dimensions are looked up in a
 * static map keyed by schema id, so every schema that shares an id reports the same dimensions.
 * Ids missing from the map get an empty list. The map must be filled before any schema constant is
 * created, which the order of the static members guarantees.
 */
package com.amazon.mShop.appCX.minerva;

import com.amazon.mShop.ninjaMetrics.Level;
import com.amazon.mShop.ninjaMetrics.MetricSchema;
import com.amazon.mShop.ninjaMetrics.Metrics;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppCXBottomSheetMetrics extends Metrics { // NOPMD

    /**
     * Static initializers run top to bottom. This map and its filling block must therefore stay
     * above the schema constants; a constant created earlier would find the map empty and silently
     * get no custom dimensions.
     */
    private static final Map<String, List<String>> mSchemaIdToCustomDims = new HashMap<>();

    static {
        // custom dimensions for the event schemas that carry them
        mSchemaIdToCustomDims.put("xcm7/2/02330400", Collections.singletonList("mashAction"));
        mSchemaIdToCustomDims.put("6x70/2/02330400", Collections.singletonList("statusCode"));
        mSchemaIdToCustomDims.put("yvbr/2/02330400", Collections.singletonList("viewName"));
    }

    /**
     * The shared id here has no map entry, so getOrDefault falls back to an empty dimension list
     * for every schema that uses it.
     */
    public static final  MetricSchema OPEN_LATENCY = createMetricSchema("x01u/2/02330400",
            "requestToOpenTime", Level.INFO);

    public static final MetricSchema CLOSE_LATENCY = createMetricSchema("x01u/2/02330400",
            "requestToCloseTime", Level.INFO);

    public static final MetricSchema EXPOSURE_TIME = createMetricSchema("x01u/2/02330400",
            "openToCloseTime", Level.INFO);

    public static final MetricSchema VISUAL_STATE_CALLBACK_LATENCY = createMetricSchema("x01u/2/02330400",
            "visualStateCallbackLatency", Level.INFO);

    public static final MetricSchema MASH_OPEN_REQUEST = createMetricSchema("x01u/2/02330400",
            "mashBottomSheetOpenRequest", Level.INFO);

    public static final MetricSchema MASH_CLOSE_REQUEST = createMetricSchema("x01u/2/02330400",
            "mashBottomSheetCloseRequest", Level.INFO);

    /**
     * This id is mapped to "mashAction", so this WARN schema carries that single custom dimension.
     */
    public final static MetricSchema MASH_INVALID_BOTTOMSHEET_STATE = createMetricSchema("xcm7/2/02330400",
            "mashInvalidBottomSheetState", Level.WARN);

    public final static MetricSchema MASH_INVALID_ARGUMENTS = createMetricSchema("x01u/2/02330400",
            "mashInvalidArguments", Level.WARN);

    public static final MetricSchema OPEN_REQUEST = createMetricSchema("x01u/2/02330400",
            "bottomSheetOpenRequest", Level.INFO);

    public final static MetricSchema WEB_VIEW_SET_HEIGHT_VALID = createMetricSchema("x01u/2/02330400",
            "webViewSetHeightValid", Level.INFO);

    public final static MetricSchema CLOSE_REQUEST = createMetricSchema("x01u/2/02330400",
            "bottomSheetCloseRequest", Level.INFO);

    public final static MetricSchema OPEN_REQUEST_ON_PERSISTENT = createMetricSchema("x01u/2/02330400",
            "openRequestOnPersistentBottomSheet", Level.WARN);

    /**
     * This id is mapped to "statusCode", so page errors carry that dimension.
     */
    public final static MetricSchema WEB_VIEW_PAGE_ERROR = createMetricSchema("6x70/2/02330400",
            "webViewPageError", Level.WARN);

    public final static MetricSchema WEB_VIEW_SET_HEIGHT_ZERO = createMetricSchema("x01u/2/02330400",
            "webViewSetHeightZero", Level.WARN);

    /**
     * At ERROR level the factory also passes the shared id as its eighth argument instead of null.
     */
    public final static MetricSchema BOTTOMSHEET_FAILED_TO_ATTACH = createMetricSchema("x01u/2/02330400",
            "bottomSheetFailedToAttach", Level.ERROR);

    public final static MetricSchema NO_BOTTOM_SHEET_CONTAINER = createMetricSchema("x01u/2/02330400",
            "noBottomSheetContainer", Level.ERROR);

    public final static MetricSchema NO_MAIN_CONTENT_VIEW = createMetricSchema("x01u/2/02330400",
            "noMainContentView", Level.ERROR);

    /**
     * This schema gets the "viewName" dimension from the map and, being ERROR level, the non-null
     * eighth argument as well.
     */
    public final static MetricSchema NO_VIEW_IN_BOTTOM_SHEET_CONTAINER = createMetricSchema("yvbr/2/02330400",
            "noViewInBottomSheetContainer", Level.ERROR);

    public final static MetricSchema NO_DIM_BACKGROUND = createMetricSchema("x01u/2/02330400",
            "noDimBackground", Level.ERROR);

    /**
     * The eighth argument is non-null only for Level.ERROR; INFO and WARN schemas pass null there.
     */
    private static MetricSchema createMetricSchema(String schemaId, String metricName, Level level) {
        return new MetricSchema(
                "s8n4a58v",
                schemaId,
                metricName,
                mSchemaIdToCustomDims.getOrDefault(schemaId, Collections.emptyList()),
                127,
                level,
                100,
                level == Level.ERROR ? "x01u/2/02330400" : null,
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
