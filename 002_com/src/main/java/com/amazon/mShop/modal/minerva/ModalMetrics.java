/*
 * Declares the metric schemas logged for modal open, dismiss, button, warning and error events.
 * Each schema is built from a schema id, an event name and a level, and takes its custom dimension
 * names from a static map keyed by schema id. Every WARN and ERROR schema names STANDARD_SCHEMA as
 * its parent, and every INFO schema has no parent. Callers such as the top bar controller pass one
 * of these constants and a modal id to log.
 */
package com.amazon.mShop.modal.minerva;

import com.amazon.mShop.ninjaMetrics.Level;
import com.amazon.mShop.ninjaMetrics.MetricSchema;
import com.amazon.mShop.ninjaMetrics.Metrics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModalMetrics extends Metrics {

    static final String GROUP_ID = "zgu13zfd";

    /**
     * Maps each schema id to the custom dimension names its metrics carry, with modalId always
     * first.
     */
    private static final Map<String, List<String>> mSchemaIdToCustomDims = new HashMap<>();

    private static final String MODAL_ID = "modalId";
    static final String ERROR_GROUP_ID = "6ekw46az";
    static final String ERROR_SCHEMA_ID = "b9jq/2/07330400";
    private static final String DISMISS_REQUEST_ORIGIN = "dismissRequestOrigin";
    private static final String ERROR_MESSAGE = "errorMessage";
    private static final String MODAL_TYPE = "modalType";
    public static final String STANDARD_SCHEMA = "5fqd/2/02330400";
    public static final String SCHEMA_WITH_DISMISS_REQ_ORIGIN = "fq5l/2/02330400";
    public static final String SCHEMA_WITH_ERR_MSG = "pydj/2/02330400";
    public static final String SCHEMA_WITH_MODAL_TYPE = "h1tr/2/02330400";

    static {
        // The standard schema carries only the modal id; the other three each add one extra
        // dimension.
        mSchemaIdToCustomDims.put(STANDARD_SCHEMA, Collections.singletonList(MODAL_ID));
        mSchemaIdToCustomDims.put(SCHEMA_WITH_MODAL_TYPE, Arrays.asList(MODAL_ID, MODAL_TYPE));
        mSchemaIdToCustomDims.put(SCHEMA_WITH_DISMISS_REQ_ORIGIN, Arrays.asList(MODAL_ID, DISMISS_REQUEST_ORIGIN));
        mSchemaIdToCustomDims.put(SCHEMA_WITH_ERR_MSG, Arrays.asList(MODAL_ID, ERROR_MESSAGE));
    }

    /**
     * The three latency schemas share the standard schema and differ only in event name.
     */
    public static final MetricSchema OPEN_LATENCY = createMetricSchema(STANDARD_SCHEMA, "requestToPresentTime", Level.INFO);
    public static final MetricSchema DISMISS_LATENCY = createMetricSchema(STANDARD_SCHEMA, "requestToDismissTime", Level.INFO);
    public static final MetricSchema OPEN_TO_DISMISS_TIME = createMetricSchema(STANDARD_SCHEMA, "presentToDismissTime", Level.INFO);

    public static final MetricSchema OPEN_REQUEST = createMetricSchema(STANDARD_SCHEMA, "modalOpenRequest", Level.INFO);
    public static final MetricSchema OPEN_REQUEST_DEFERRED = createMetricSchema(STANDARD_SCHEMA, "modalOpenRequestDeferred", Level.INFO);
    public static final MetricSchema OPEN_REQUEST_NAV_CREATE_GROUP_SUCCESS = createMetricSchema(STANDARD_SCHEMA, "modalOpenRequestNavCreateGroupSuccess", Level.INFO);
    /**
     * Uses the modal-type schema, so an open success records the kind of modal along with its id.
     */
    public static final MetricSchema OPEN_SUCCESS = createMetricSchema(SCHEMA_WITH_MODAL_TYPE, "modalOpenSuccess", Level.INFO);

    public static final MetricSchema DISMISS_REQUEST = createMetricSchema(STANDARD_SCHEMA, "modalDismissRequest", Level.INFO);
    /**
     * Dismiss success also records where the dismiss request came from.
     */
    public static final MetricSchema DISMISS_SUCCESS = createMetricSchema(SCHEMA_WITH_DISMISS_REQ_ORIGIN, "modalDismissSuccess", Level.INFO);

    public static final MetricSchema DISMISS_BUTTON = createMetricSchema(STANDARD_SCHEMA, "dismissButton", Level.INFO);
    public static final MetricSchema BACK_BUTTON = createMetricSchema(STANDARD_SCHEMA, "backButton", Level.INFO);
    public static final MetricSchema TOUCH_TO_DISMISS = createMetricSchema(STANDARD_SCHEMA, "touchToDismiss", Level.INFO);

    /**
     * Warnings reuse the standard dimensions but link to the standard schema as parent.
     */
    public static final MetricSchema PRESENTATION_WARN_DUPLICATE_MODAL_DISALLOW = createMetricSchema(STANDARD_SCHEMA, "presentationWarnDuplicateModalStrategyDisallow", Level.WARN, STANDARD_SCHEMA);
    public static final MetricSchema PRESENTATION_WARN_DUPLICATE_MODAL_IGNORE = createMetricSchema(STANDARD_SCHEMA, "presentationWarnDuplicateModalStrategyIgnore", Level.WARN, STANDARD_SCHEMA);
    public static final MetricSchema DISMISSAL_WARN_MODAL_NOT_FOUND = createMetricSchema(STANDARD_SCHEMA, "dismissalWarnModalNotFound", Level.WARN, STANDARD_SCHEMA);
    public static final MetricSchema DISMISSAL_WARN_MODAL_IS_BEING_DISMISSED = createMetricSchema(STANDARD_SCHEMA, "dismissalWarnModalIsBeingDismissed", Level.WARN, STANDARD_SCHEMA);

    /**
     * The create-group, switch-location and remove-group errors carry an error message dimension.
     * The missing-modal error keeps only the modal id.
     */
    public static final MetricSchema PRESENTATION_ERROR_CREATE_GROUP = createMetricSchema(SCHEMA_WITH_ERR_MSG, "presentationErrorCreateGroup", Level.ERROR, STANDARD_SCHEMA);
    public static final MetricSchema PRESENTATION_ERROR_SWITCH_LOCATION = createMetricSchema(SCHEMA_WITH_ERR_MSG, "presentationErrorSwitchLocation", Level.ERROR, STANDARD_SCHEMA);
    public static final MetricSchema DISMISSAL_ERROR_REMOVE_GROUP = createMetricSchema(SCHEMA_WITH_ERR_MSG, "dismissalErrorRemoveGroup", Level.ERROR, STANDARD_SCHEMA);
    public static final MetricSchema DISMISSAL_ERROR_MODAL_FOR_REMOVED_GROUP_NOT_FOUND = createMetricSchema(STANDARD_SCHEMA, "dismissalErrorModalForRemovedGroupNotFound", Level.ERROR, STANDARD_SCHEMA);

    /**
     * Used for INFO events; passes a null parent.
     */
    private static MetricSchema createMetricSchema(final String schemaId, final String subPageType, final Level level) {
        return createMetricSchema(schemaId, subPageType, level, null);
    }

    /**
     * An unknown schema id gets an empty dimension list instead of null. Every schema shares the
     * group id and the error group and schema ids; only the id, event name, dimensions, level and
     * parent vary.
     */
    private static MetricSchema createMetricSchema(final String schemaId, final String subPageType, final Level level, final String parent) {
        return new MetricSchema(GROUP_ID,
                schemaId,
                subPageType,
                mSchemaIdToCustomDims.getOrDefault(schemaId, Collections.emptyList()),
                127,
                level,
                100,
                parent,
                ERROR_GROUP_ID,
                ERROR_SCHEMA_ID
        );
    }

    @Override
    public MetricSchema schemaFromKey(final String key) {
        return null;
    }

}
