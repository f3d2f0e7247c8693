/*
 * Builds a fixed table from string keys to metric schemas once, in the constructor, and answers
 * lookups through schemaFromKey. Most entries use a symbolic key and share one schema id. The four
 * timing metrics are keyed by their own schema ids instead. Only WEB_VIEW_PAGE_ERROR carries a
 * custom dimension, and only BOTTOMSHEET_FAILED_TO_ATTACH is error-level.
 */
package com.amazon.mShop.appUI.minerva;

import com.amazon.mShop.ninjaMetrics.Level;
import com.amazon.mShop.ninjaMetrics.MetricSchema;
import com.amazon.mShop.ninjaMetrics.Metrics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NonBlockingBottomSheetMetrics extends Metrics {
    /**
     * Filled only by the constructor and never written afterwards, so the set of keys is fixed for
     * the life of each instance. Every key put here is distinct, so no entry overwrites another.
     */
    private final Map<String, MetricSchema> mSchemaKeyToSchema = new HashMap<>();
    /**
     * Each entry goes through createMetricSchema. Because BOTTOMSHEET_FAILED_TO_ATTACH is the only
     * ERROR entry, it is the only schema that gets a non-null last constructor argument.
     */
    public NonBlockingBottomSheetMetrics(){

        // MASH request specific
        mSchemaKeyToSchema.put("MASH_OPEN_REQUEST",
                createMetricSchema("emk5/2/02330400", "mashBottomSheetOpenRequest", Collections.emptyList(), Level.INFO));
        mSchemaKeyToSchema.put("MASH_CALL_OPEN_API",
                createMetricSchema("emk5/2/02330400", "mashCallBottomSheetOpenAPI", Collections.emptyList(), Level.INFO));
        mSchemaKeyToSchema.put("MASH_CLOSE_REQUEST",
                createMetricSchema("emk5/2/02330400", "mashBottomSheetCloseRequest", Collections.emptyList(), Level.INFO));
        mSchemaKeyToSchema.put("MASH_INVALID_ARGUMENTS",
                createMetricSchema("emk5/2/02330400", "mashInvalidArguments", Collections.emptyList(), Level.WARN));
        // MASH_INVALID_ACTIVITY, MASH_BOTTOMSHEET_NOT_READY, MASH_FAILED_TO_OPEN and MASH_UNKNOWN
        // are all WARN-level, all share schema id emk5, and have no custom dimensions.
        mSchemaKeyToSchema.put("MASH_INVALID_ACTIVITY",
                createMetricSchema("emk5/2/02330400", "mashInvalidActivity", Collections.emptyList(), Level.WARN));
        mSchemaKeyToSchema.put("MASH_BOTTOMSHEET_NOT_READY",
                createMetricSchema("emk5/2/02330400", "mashNonBlockingBottomSheetNotReady", Collections.emptyList(), Level.WARN));
        mSchemaKeyToSchema.put("MASH_FAILED_TO_OPEN",
                createMetricSchema("emk5/2/02330400", "mashFailedToOpen", Collections.emptyList(), Level.WARN));
        mSchemaKeyToSchema.put("MASH_UNKNOWN",
                createMetricSchema("emk5/2/02330400", "mashUnknown", Collections.emptyList(), Level.WARN));

        // Bottom sheet basic open close actions
        mSchemaKeyToSchema.put("OPEN_REQUEST",
                createMetricSchema("emk5/2/02330400", "bottomSheetOpenRequest", Collections.emptyList(), Level.INFO));
        mSchemaKeyToSchema.put("WEB_VIEW_SET_HEIGHT_VALID",
                createMetricSchema("emk5/2/02330400", "webViewSetHeightValid", Collections.emptyList(), Level.INFO));
        mSchemaKeyToSchema.put("CLOSE_REQUEST",
                createMetricSchema("emk5/2/02330400", "bottomSheetCloseRequest", Collections.emptyList(), Level.INFO));
        // From here to the visualStateCallbackLatency entry, the map key is the schema id itself,
        // so callers must look up these timing metrics by that id, not by a symbolic name.
        mSchemaKeyToSchema.put("8la4/2/02330400",
                createMetricSchema("8la4/2/02330400", "requestToOpenTime", Collections.emptyList(), Level.INFO));
        mSchemaKeyToSchema.put("rpy0/2/02330400",
                createMetricSchema("rpy0/2/02330400", "requestToCloseTime", Collections.emptyList(), Level.INFO));
        mSchemaKeyToSchema.put("as5l/2/02330400",
                createMetricSchema("as5l/2/02330400", "openToCloseTime", Collections.emptyList(), Level.INFO));
        mSchemaKeyToSchema.put("yxwa/2/02330400",
                createMetricSchema("yxwa/2/02330400", "visualStateCallbackLatency", Collections.emptyList(), Level.INFO));

        // Bottom sheet edge case handling
        mSchemaKeyToSchema.put("BOTTOMSHEET_VIEW_IS_HIDDEN",
                createMetricSchema("emk5/2/02330400", "bottomSheetViewIsHidden", Collections.emptyList(), Level.WARN));
        mSchemaKeyToSchema.put("ZERO_WEB_CONTENT_HEIGHT",
                createMetricSchema("emk5/2/02330400", "zeroWebContentHeight", Collections.emptyList(), Level.WARN));
        // Unlike its neighbours, this entry uses its own schema id and declares a statusCode
        // dimension, so it is the only schema here built with a non-empty customDimensions list.
        mSchemaKeyToSchema.put("WEB_VIEW_PAGE_ERROR",
                createMetricSchema("32kz/2/02330400", "webViewPageError", Arrays.asList("statusCode"), Level.WARN));
        mSchemaKeyToSchema.put("WEB_VIEW_SET_HEIGHT_ZERO",
                createMetricSchema("emk5/2/02330400", "webViewSetHeightZero", Collections.emptyList(), Level.WARN));

        // Bottom sheet critical failures
        mSchemaKeyToSchema.put("BOTTOMSHEET_FAILED_TO_ATTACH",
                createMetricSchema("emk5/2/02330400", "bottomSheetFailedToAttach", Collections.emptyList(), Level.ERROR));
    }

    @Override
    public MetricSchema schemaFromKey(String key) {
        // A plain HashMap lookup, so any key not registered in the constructor returns null. For
        // example, MASH_INVALID_BOTTOMSHEET_STATE returns null here.
        return mSchemaKeyToSchema.get(key);
    }

    /**
     * @param schemaId The schema id corresponding to this metric
     * @param metricName The metric name
     * @param customDimensions CustomDim required for this schema id
     * @param level The default logging level for this metric
     * @return A new MetricSchema object enclosing all the parameters provided.
     *         Error-level metrics also reference the exception schema id.
     */
    private MetricSchema createMetricSchema(String schemaId, String metricName, List<String> customDimensions, final Level level) {
        // Trace for BOTTOMSHEET_FAILED_TO_ATTACH: the level is ERROR, so emk5/2/02330400 is passed
        // both as schemaId and as the last argument. For a WARN entry such as MASH_UNKNOWN, the
        // last argument is null.
        return new MetricSchema(
                "kmlzkzr6",
                schemaId,
                metricName,
                /* customDimensions = */ customDimensions,
                31,
                level,
                100,
                level == Level.ERROR ? "emk5/2/02330400" : null
        );
    }
}
