/*
 * Enumerates the metric names the SSNAP code reports, and for each one stores whether it is also
 * posted as an aggregate and, for many of them, a three-entry Minerva lookup map. The one-argument
 * constructor leaves that map null. The four-argument constructor fills it under
 * MINERVA_METRIC_KEY, MINERVA_GROUP_ID_KEY and MINERVA_SCHEMA_ID_KEY, which SsnapMetricsHelper
 * reads back before posting to Minerva. A null or incomplete map makes the helper skip the Minerva
 * post for that metric and record a non-critical log entry instead. The name exposed through
 * getName is the constant's declared identifier, so renaming a constant changes the reported name.
 */
package com.amazon.mobile.ssnap.metrics;

import com.amazon.mobile.ssnap.clientstore.metrics.SsnapMetric;

import java.util.HashMap;
import java.util.Map;

/**
 * Each constant is the base metric of an event; SsnapMetricsHelper reads its aggregate flag and
 * Minerva map through the SsnapMetric interface, never the constants directly.
 */
public enum SsnapMetricName implements SsnapMetric {


    /**
     * The first argument is the aggregate flag; the three strings are stored, in order, as the
     * metric key, group id and schema id of the Minerva map. Constants that share a group id
     * string, such as the launch and deeplink entries, differ only in their key and schema id.
     */
    FEATURE_LAUNCH(true, "FeatureLaunch", "1awshfw6", "my9q/2/03330400"),
    LAUNCH_API_SUCCESS(true, "LaunchApiSuccess", "1awshfw6", "ayt7/2/03330400"),
    LAUNCH_API_FAILED(true, "LaunchApiFailed", "1awshfw6", "yx6k/2/03330400"),
    DEEPLINK_LAUNCH_SUCCESS(true, "DeeplinkLaunchSuccess", "1awshfw6", "o1qt/2/05330400"),
    DEEPLINK_LAUNCH_UNHANDLED(true, "DeeplinkLaunchUnhandled", "1awshfw6", "9gpt/2/04330400"),
    DEEPLINK_LAUNCH_FAILED(true, "DeeplinkLaunchFailed", "1awshfw6", "8k8z/2/04330400"),
    URL_INTERCEPTION_LAUNCH_SUCCESS(true, "UrlInterceptionLaunchSuccess", "1awshfw6", "frdm/2/03330400"),
    URL_INTERCEPTION_LAUNCH_UNHANDLED(true, "UrlInterceptionLaunchUnhandled", "1awshfw6", "nze0/2/03330400"),
    URL_INTERCEPTION_LAUNCH_FAILED(true, "UrlInterceptionLaunchFailed", "1awshfw6", "74gc/2/04330400"),
    PREFETCH_FEATURE_SUCCEEDED(false, "PrefetchFeatureSucceeded", "1awshfw6", "0k1a/2/05330400"),
    PREFETCH_FEATURE_FAILED(false, "PrefetchFeatureFailed", "1awshfw6", "h9ms/2/04330400"),
    /**
     * The load-duration metrics share a group id that differs from the launch counters;
     * FEATURE_LOAD_DURATION_SSNAP is not aggregated, while the cold, warm and hot variants are.
     */
    FEATURE_LOAD_DURATION_SSNAP(false, "FeatureLoadDurationSsnap", "zfhjhxq2", "g4no/2/04330400"),
    FEATURE_COLD_LOAD_DURATION(true, "FeatureColdLoadDuration", "zfhjhxq2", "4cx2/2/04330400"),
    FEATURE_WARM_LOAD_DURATION(true, "FeatureWarmLoadDuration", "zfhjhxq2", "g37d/2/04330400"),
    FEATURE_HOT_LOAD_DURATION(true, "FeatureHotLoadDuration", "zfhjhxq2", "hwkr/2/04330400"),
    CORE_WARMING_DURATION(false, "CoreWarmingDuration", "zfhjhxq2", "52ws/2/04330400"),
    SORRY_SCREEN_SHOWN(true, "SorryScreenShown", "zwrhlx33", "wlqe/2/03330400"),
    SORRY_SCREEN_SHOWN_EXCLUDES_NETWORK_ERRORS(true, "SorryScreenShownExcludesNetworkErrors", "zwrhlx33", "3xzg/2/03330400"),
    JAVASCRIPT_EXCEPTION(true, "JavascriptException", "zwrhlx33", "a2nl/2/03330400"),
    NATIVE_MODULE_EXCEPTION(true, "NativeModuleException", "zwrhlx33", "x0yw/2/03330400"),
    /**
     * Constants built with only the flag have a null Minerva map. Under treatment T2 or T3 the
     * helper records "not recorded" for them instead of posting to Minerva. Under C, T1 and T2
     * they are still posted through the metrics delegate.
     */
    SORRY_SCREEN_ATTEMPT(true),
    REACT_INSTANCE_MANAGER_CREATION_ERROR(false, "ReactInstanceManagerCreationError", "zwrhlx33", "htt8/2/04330400"),

    REACT_CONTEXT_CREATION_ERROR(false),
    DLS_CYCLIC_DEPENDENCY_DETECTED(false),
    ABI_NOT_SUPPORTED(false, "AbiNotSupported", "yvfselwa", "72w6/2/03330400"),
    ABI_SUPPORTED(false),
    ABI_NOT_SUPPORTED_UNSUPPORTED_ARCH(false),
    ABI_NOT_SUPPORTED_GENERIC_EXCEPTION(false),
    SSNAP_X86_SO_LOAD_FAILED(false),
    TASK_DURATION_FETCH_FEATURE_INTEGRATION_FILE(false),
    FIF_REMOTE_SYNC_SUCCESS(false),
    FIF_LAUNCH(false, "FifLaunch", "sh9pn1o3", "yfob/2/03330400"),
    FIF_MERGE(false, "FifMerge", "sh9pn1o3", "m80v/2/03330400"),
    FIF_REMOTE_SYNC_FAILURE_PARSING(false, "FifRemoteSyncFailureParsing", "sh9pn1o3", "4w9b/2/03330400"),
    FIF_REMOTE_SYNC_FAILURE_FETCHING(false, "FifRemoteSyncFailureFetching", "sh9pn1o3", "0xha/2/03330400"),
    FIF_READ_FAILURE(false, "FifReadFailure", "sh9pn1o3", "88qj/2/03330400"),
    FIF_ASSET_FALLBACK_OVERRIDE(false),
    STAGED_DEPLOYMENTS_INVALID_MANIFEST(false, "StagedDeploymentsInvalidManifest", "1f0q0tne", "y7s6/2/03330400"),
    STAGED_DEPLOYMENTS_DISTRIBUTION_INVALID(false, "StagedDeploymentsDistributionInvalid", "1f0q0tne", "z33u/2/03330400"),
    STAGED_DEPLOYMENTS_TREATMENT_ALLOCATION(false),

    SSNAP_CB_ONTOPICDATA(true, "SsnapCbOntopicdata", "w486oroq", "6h6y/2/03330400"),
    SSNAP_CB_PARSE_ERROR(true, "SsnapCbParseError", "w486oroq", "n8tg/2/03330400"),
    SSNAP_CB_ACTION_YES(true, "SsnapCbActionYes", "w486oroq", "qzri/2/03330400"),
    SSNAP_CB_ACTION_NO(true, "SsnapCbActionNo", "w486oroq", "hfx6/2/03330400"),
    SSNAP_CB_EXPIRE_MANIFEST_SUCCEED(true, "SsnapCbExpireManifestSucceed", "w486oroq", "jlaj/2/03330400"),
    SSNAP_CB_PREFETCH_SUCCEED(true, "SsnapCbPrefetchSucceed", "w486oroq", "eoyt/2/03330400"),

    SSNAP_CANARY_LAUNCH_SUCCESS(false, "SsnapCanaryLaunchSuccess", "bdltzmk6", "6n4e/2/04330400"),
    SSNAP_CANARY_LAUNCH_FAILED(false, "SsnapCanaryLaunchFailed", "bdltzmk6", "s68q/2/04330400"),
    SSNAP_NAV_API_MODAL_OPEN(true, "SsnapNavApiModalOpen", "hpp70tpv", "2quy/2/02330400"),
    SSNAP_NAV_API_MODAL_CLOSE(true, "SsnapNavApiModalClose", "hpp70tpv", "d36t/2/03330400"),
    SSNAP_NAV_API_MODAL_CLOSE_WITH_ID(true, "SsnapNavApiModalCloseWithId", "hpp70tpv", "6a81/2/03330400"),
    SSNAP_NAV_API_FORWARD(true, "SsnapNavApiForward", "hpp70tpv", "lwun/2/03330400"),
    SSNAP_NAV_API_BACK(true, "SsnapNavApiBack", "hpp70tpv", "4zvz/2/03330400"),
    SSNAP_NAV_API_NAVIGATE_TO_URL(true, "SsnapNavApiNavigateToUrl", "hpp70tpv", "5wlq/2/03330400"),
    CRM_ASSET_FIF_COUNT(true),
    FILE_STORE_RESPONSE_CODE(false),
    SSNAP_ACTIVITY_LOAD_TIME(false, "SsnapActivityLoadTime", "rxlubc1f", "wr9g/2/03330400"),
    ACTIVITY_RESULT_HANDLED(false),
    ACTIVITY_RESULT_NOT_HANDLED_CORE_DESTROYED(false),
    ACTIVITY_RESULT_NOT_HANDLED_REACT_INSTANCE_DESTROYED(false),

    NUM_OF_DOWNLOAD_RETRY_BEFORE_SUCCEEDS(false),
    LOW_MEMORY_EVENT(false),
    TASK_DURATION_COOKIE_WRITER(false),
    TASK_DURATION_CLEAN_STORES(false),
    TASK_DURATION_FETCH_DEBUG_CONFIG(false),
    TASK_DURATION_WARMING(false),
    TASK_DURATION_FIF_SIGNATURE_VALIDATION(false),
    // Not recorded to Minerva: their Minerva keys are not known here.
    SIGNATURE_VALIDATION_ERROR_SCREEN(true),
    FEATURE_LOAD_DURATION_ABS(false),
    REACT_CONTEXT_INITIALIZED(false),
    REACT_CONTEXT_INACTIVE(false),
    REACT_CONTEXT_CREATE_IN_BACKGROUND(false),
    DUPLICATE_SHARED_CORE_CREATION(false, "DuplicateSharedCoreCreation", "rxlubc1f", "77fq/2/03330400"),
    SSNAP_SCOPES_MISSING_DEPENDENCY(true, "SsnapScopesMissingDependency", "rxlubc1f", "qyvy/2/04330400"),
    SSNAP_SCOPES_LIFECYCLE_LISTENER_MISMATCH(true, "SsnapScopesLifecycleListenerMismatch", "rxlubc1f", "0vdo/2/03330400"),
    LATENCY_NEXUS_SERIALIZATION_FAILED(false),

    NEXUS_SERIALIZATION_FAILED(false),
    OKHTTP_CLIENT_INITIALIZATION_FOR_PREFETCH(false),
    OKHTTP_CLIENT_INITIALIZATION_FOR_CORE(false),
    JS_NETWORK_ERROR(true),
    STARTUP_DURATION(false),
    COMPAT_MODE(false),
    SSNAP_TIME_TO_DISPLAY(true),
    THROTTLING_THRESHOLD_HIT(false, "ThrottlingThresholdHit", "sfiqpz1z", "j0d6/2/04330400");

    /** If true, the metric is additionally logged as an aggregate metric */
    private final boolean isAggregate;
    /**
     * Null for constants made with the one-argument constructor; otherwise a mutable HashMap
     * shared by every event of this metric, which is why the helper copies it before adding
     * per-event entries.
     */
    private final Map<String, String> minervaMetadata;

    SsnapMetricName(boolean isAggregate) {
        this.isAggregate = isAggregate;
        this.minervaMetadata = null;
    }

    /**
     * The strings are stored as given with no check; a null or empty argument surfaces only later,
     * when the helper's emptiness checks skip the Minerva post.
     */
    SsnapMetricName(boolean isAggregate, String minervaMetricKey, String minervaGroupId, String minervaSchemaId) {
        this.isAggregate = isAggregate;
        minervaMetadata = new HashMap<>();
        minervaMetadata.put("MINERVA_METRIC_KEY", minervaMetricKey);
        minervaMetadata.put("MINERVA_GROUP_ID_KEY", minervaGroupId);
        minervaMetadata.put("MINERVA_SCHEMA_ID_KEY", minervaSchemaId);
    }

    @Override
    public Map<String, String> getMinervaMetadata() {
        // Returns the stored map itself, and null for flag-only constants; any change a caller
        // made would persist for every later event of this metric.
        return minervaMetadata;
    }

    @Override
    public String getName() {
        // Enum.name() yields the declared identifier, such as FEATURE_LAUNCH, and not the Minerva
        // key string, such as FeatureLaunch.
        return this.name();
    }

    /**
     * Whether the metric is also logged as an aggregate metric, with its name prefixed by AGGREGATE_
     */
    @Override
    public boolean isAggregate() {
        // Read by SsnapMetricsHelper in logCounter and logTimer, through the event's base metric,
        // to decide whether the aggregate post is also made.
        return this.isAggregate;
    }
}
