package com.amazon.mShop.appUI.minerva;

import com.amazon.mShop.ninjaMetrics.Level;
import com.amazon.mShop.ninjaMetrics.MetricSchema;
import com.amazon.mShop.ninjaMetrics.Metrics;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The NinjaMetric producer for the App's Configurable Experience bottom sheet NinjaMetric
 */
public class AppCXBottomSheetMetrics extends Metrics {
    /**
     * Keyed by the name callers pass to schemaFromKey. The timing metrics are keyed by their own
     * schema id instead of a name.
     */
    private final Map<String, MetricSchema> mSchemaKeyToSchema = new HashMap<>();
    /**
     * Custom dimensions per schema id. Schema ids not listed here get an empty list from
     * createMetricSchema.
     */
    private final Map<String, List<String>> mSchemaIdToCustomDims = new HashMap<>();

    /**
     * Constructor for AppCXBottomSheetMetrics
     */
    public AppCXBottomSheetMetrics() {
        // These entries must be filled before any createMetricSchema call below, because the
        // dimension list is read only when each schema is built. Adding one after the schema puts
        // has no effect on schemas already created.
        mSchemaIdToCustomDims.put("o3vk/2/02330400", Collections.singletonList("mashAction"));
        mSchemaIdToCustomDims.put("s5a4/2/01330400", Collections.singletonList("statusCode"));
        mSchemaIdToCustomDims.put("4mp8/2/02330400", Collections.singletonList("viewName"));

        // MASH request specific
        mSchemaKeyToSchema.put("MASH_OPEN_REQUEST",
                createMetricSchema("luze/2/02330400", "mashBottomSheetOpenRequest", Level.INFO));
        // Many metrics share "luze/2/02330400" and differ only by metric name and level.
        mSchemaKeyToSchema.put("MASH_CLOSE_REQUEST",
                createMetricSchema("luze/2/02330400", "mashBottomSheetCloseRequest", Level.INFO));
        mSchemaKeyToSchema.put("MASH_INVALID_BOTTOMSHEET_STATE",
                createMetricSchema("o3vk/2/02330400", "mashInvalidBottomSheetState", Level.WARN));
        mSchemaKeyToSchema.put("MASH_INVALID_ARGUMENTS",
                createMetricSchema("luze/2/02330400", "mashInvalidArguments", Level.WARN));

        // Bottom sheet basic open close actions
        mSchemaKeyToSchema.put("OPEN_REQUEST",
                createMetricSchema("luze/2/02330400", "bottomSheetOpenRequest", Level.INFO));
        mSchemaKeyToSchema.put("WEB_VIEW_SET_HEIGHT_VALID",
                createMetricSchema("luze/2/02330400", "webViewSetHeightValid", Level.INFO));
        mSchemaKeyToSchema.put("CLOSE_REQUEST",
                createMetricSchema("luze/2/02330400", "bottomSheetCloseRequest", Level.INFO));
        // From here to the visual state latency entry, the lookup key is the schema id itself, so
        // callers must pass the id string rather than a name.
        mSchemaKeyToSchema.put("skkq/2/02330400",
                createMetricSchema("skkq/2/02330400", "requestToOpenTime", Level.INFO));
        mSchemaKeyToSchema.put("g1ug/2/02330400",
                createMetricSchema("g1ug/2/02330400", "requestToCloseTime", Level.INFO));
        mSchemaKeyToSchema.put("fbz5/2/02330400",
                createMetricSchema("fbz5/2/02330400", "openToCloseTime", Level.INFO));
        mSchemaKeyToSchema.put("637r/2/02330400",
                createMetricSchema("637r/2/02330400", "visualStateCallbackLatency", Level.INFO));

        // Bottom sheet edge case handling
        mSchemaKeyToSchema.put("OPEN_REQUEST_ON_PERSISTENT",
                createMetricSchema("luze/2/02330400", "openRequestOnPersistentBottomSheet", Level.WARN));
        // Gets the "statusCode" dimension through its schema id's entry in mSchemaIdToCustomDims.
        mSchemaKeyToSchema.put("WEB_VIEW_PAGE_ERROR",
                createMetricSchema("s5a4/2/01330400", "webViewPageError", Level.WARN));
        mSchemaKeyToSchema.put("WEB_VIEW_SET_HEIGHT_ZERO",
                createMetricSchema("luze/2/02330400", "webViewSetHeightZero", Level.WARN));

        // Bottom sheet critical failures
        mSchemaKeyToSchema.put("BOTTOMSHEET_FAILED_TO_ATTACH",
                createMetricSchema("luze/2/02330400", "bottomSheetFailedToAttach", Level.ERROR));
        mSchemaKeyToSchema.put("NO_BOTTOM_SHEET_CONTAINER",
                createMetricSchema("luze/2/02330400", "noBottomSheetContainer", Level.ERROR));
        mSchemaKeyToSchema.put("NO_MAIN_CONTENT_VIEW",
                createMetricSchema("luze/2/02330400", "noMainContentView", Level.ERROR));
        // Gets the "viewName" dimension through its schema id's entry in mSchemaIdToCustomDims.
        mSchemaKeyToSchema.put("NO_VIEW_IN_BOTTOM_SHEET_CONTAINER",
                createMetricSchema("4mp8/2/02330400", "noViewInBottomSheetContainer", Level.ERROR));
        mSchemaKeyToSchema.put("NO_DIM_BACKGROUND",
                createMetricSchema("luze/2/02330400", "noDimBackground", Level.ERROR));
    }

    /**
     * @param key The key of the schema that ninjametrics needs to log a message
     * @return The schema corresponding to the key
     */
    @Override
    public MetricSchema schemaFromKey(String key) {
        // Returns null for a key that is not registered. A later put under the same key replaces
        // the earlier schema.
        return mSchemaKeyToSchema.get(key);
    }

    /**
     * @param schemaId The schema id corresponding to this metric
     * @param metricName The metric name
     * @param level The default logging level for this metric
     * @return A new MetricSchema object enclosing all the parameters provided.
     *         Error-level metrics also reference the exception schema id.
     */
    private MetricSchema createMetricSchema(String schemaId, String metricName, final Level level) {
        // The first argument is the same for every schema built here. Only ERROR-level schemas get
        // "luze/2/02330400" as the last argument; all other levels pass null.
        return new MetricSchema(
                "s8n4a58v",
                schemaId,
                metricName,
                /* customDimensions = */ mSchemaIdToCustomDims.getOrDefault(schemaId, Collections.emptyList()),
                31,
                level,
                100,
                level == Level.ERROR ? "luze/2/02330400" : null
        );
    }
}
