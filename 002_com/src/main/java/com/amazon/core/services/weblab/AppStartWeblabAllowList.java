/*
 * Holds two fixed sets of experiment names as public constants, one labelled session-based and one
 * customer-based; the class has no methods or state beyond these sets. Both are built once during
 * class initialization with Guava's ImmutableSet builder, so they cannot change at runtime, and
 * changing the allow list means editing the literals here. Membership is decided by exact,
 * case-sensitive string equality through a hash lookup, so a name must match character for
 * character, including its numeric suffix, and lookup cost does not grow with list length. The two
 * sets are built independently, and nothing here keeps a name out of both.
 */
package com.amazon.core.services.weblab;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Allow list for weblabs that generate Mobile Shopping Weblab Metric for Mobile DCM app_startup
 */
public class AppStartWeblabAllowList {

    /**
     * Session-labelled names. The builder keeps insertion order for iteration and silently
     * collapses a repeated entry, so adding a name already present changes neither the size nor
     * the order. Passing null to add throws NullPointerException during class initialization.
     * Calling add or remove on the built set throws UnsupportedOperationException, so other code
     * cannot alter this public static field's contents even though the reference is exposed. New
     * names can be appended anywhere in the chain; position affects only iteration order, not
     * lookup.
     */
    public static final Set<String> SESSION_BASED_WEBLAB_NAMES = ImmutableSet.<String>builder()
            .add("MSF_FIX_APP_START_LOSS_364944")
            .add("APPX_AUTOHIDE_TOPNAV_ANDROID_370742")
            .add("IMSF_BA_REMOVE_MAG_CALL_374816")
            .add("APPX_ANDROID_STORE_MODES_LINKTREE_MASTER_343294")
            .add("NAVX_SOFTKEYB_DETECT_REFAC_454266")
            .add("NAVX_INSPIRE_TAB_ANDROID_416022")
            .add("NAVX_CXINAVIGATIONGROUP_CHANGE_ANDROID_396410")
            .add("SSNAP_COOKIE_402767")
            .add("AB_MSHOP_ANDROID_DEFAULT_AB_MARKETPLACE_407424")
            .add("AL_CATAMARAN_FIF_ANDROID_347277")
            .add("MSHOP_CORE_ANDROID_METRICS_TYPE_FIX_412267")
            .add("MSHOP_USE_MAP_FOR_TIV_414467")
            .add("AB_MSHOP_ANDROID_APP_STARTUP_CARDS_VER2_417039")
            .add("CLICKSTREAM_UNIQUE_ID_417446")
            .add("IMSF_BA_MAG_ADD_HMAC_ANDROID_418652")
            .add("AB_MSHOP_ANDROID_STARTUP_PAGE_MARKETPLACE_FLAG_421092")
            .add("MSF_JUMPSTART_EXCLUDE_LAUNCHTYPE_419799")
            .add("MSHOP_ANDROID_URI_QUERY_PREPEND_TOOL_427603")
            .add("MSHOP_ANDROID_TINYURL_CLIENTSIDE_DEEPLINK_424613")
            .add("MSHOP_ANDROID_SKELETON_LOADER_GATEWAY_424873")
            .add("MSHOP_ANDROID_SKELETON_LOADER_GATING_439265")
            .add("MSHOP_ANDROID_SKELETON_LOADER_GENERIC_528738")
            .add("MSHOP_ANDROID_SKELETON_LOADER_MINERVA_LOGGING_645407")
            .add("A2I_SW_SUPPRESS_NETWORK_APP_ERROR_606196")
            .add("A2I_APP_ERROR_WEBAPP_INTERFACE_608657")
            .add("A2I_APP_SERVICE_WORKER_REGISTER_647661")
            .add("APPUNIQUE_ANDROID_EVENT_DRIVEN_SPLASH_SCREEN_427274")
            .add("APPUNIQUE_ANDROID_SPLASH_SCREEN_RATELIMIT_582095")
            .add("APPUNIQUE_ANDROID_SPLASH_SCREEN_MULTILANGUAGE_612370")
            .add("APPUNIQUE_ANDROID_SPLASH_SCREEN_VERSION_CHECK_572917")
            .add("APPUNIQUE_ANDROID_DEFAULT_ANIMATED_SPLASH_SCREEN_471421")
            .add("APPUNIQUE_SHORTCUT_SEARCH_ALIAS_APS_553196")
            .add("APPUNIQUE_ANDROID_FOA_HIDE_A9VS_SHARE_614900")
            .add("APP_UNIQUE_FIND_ON_AMAZON_LATENCY_TRACKING_597383")
            .add("APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_DOWNLOAD_432956")
            .add("APP_UNIQUE_ANDROID_NATIVE_INGRESS_EVENT_SPLASH_SCREEN_RUNTIME_CONFIG_DOWNLOAD_MBP_432955")
            .add("APPUNIQUE_ANDROID_SHORTCUT_THREAD_FIX_574871")
            .add("SSNAP_455481")
            .add("MSHOP_ANDROID_MGF_DL_REFTAG_FIX_485905")
            .add("MSHOP_CORE_ANDROID_DEEPLINK_LAUNCH_TYPE_493321")
            .add("NAV_METRIC_THREAD_493633")
            .add("MSHOP_DNS_PREFETCH_509557")
            .add("MSHOP_ANDROID_CRM_V2_443008")
            .add("RDCX_APPUI_RENDERING_ANDROID_RETAIL_MODE_MIGRATION_509247")
            .add("MSHOP_MAP_ATBSSO_ANDROID_521161")
            .add("MSHOP_ANDROID_PFE_URL_MAPPER_651653")
            .add("KUBER_CONTAINER_ACTIVITY_STARTUP_SEQUENCE_520802")
            .add("MSHOP_ANDROID_CALL_GLIMPSE_CN_535372")
            .add("NO_LOP_SWITCH_DEEPLINK_ANDROID_521735")
            .add("CNTECH_CPT_MSHOP_CONTROL_APPSTART_EVENTS_535983_537670")
            .add("IMSF_MINERVA_WRAPPER_INITIALIZE_542839")
            .add("IMSF_ANDROID_MINERVA_WRAPPER_FORCE_SET_MINERVA_PROVIDERS_620230")
            .add("CUSTOM_URL_COLLECTION_571468")
            .add("MSHOP_ANDROID_EXPERIMENTS_550137")
            .add("MSHOP_CORE_ANDROID_564859")
            .add("MSHOP_MSHOPANDROIDPHONELIB_MINERVA_MIGRATION_565987")
            .add("MSHOP_CORE_ANDROID_DOUBLE_WEBVIEW_FIX_572270")
            .add("AB_MSHOP_ANDROID_MINERVA_573265")
            .add("MSHOP_ANDROID_EXCEPTION_HANDLER_SKIP_578009")
            .add("MSHOP_ANDROID_STARTUP_ACTIVITY_ONCREATE_582119")
            .add("UPI_INTENT_VIA_KUBER_LIB_584396")
            .add("MASH_ANDROID_590495")
            .add("A2I_BOTTOM_TAB_LABELS_ANDROID_544819")
            .add("ANDROID_MINERVA_TELEMETRY_PUSH_V2_607303")
            .add("MSHOP_ANDROID_CSL_MINERVA_MIGRATION_608450")
            .add("MSHOP_APPGRADE_ANDROID_MINERVA_MIGRATION_608247")
            .add("SSNAP_ANDROID_616314")
            .add("UPI_INTENT_VIA_KUBER_LIB_NEW_TASK_624347")
            .add("MOBILE_RESILIENCY_CREATE_RETAILSCOPE_IN_MAINACTIVITY_607784")
            .add("MSHOP_ANDROID_DL_MINERVA_625585")
            .add("MSHOP_ANDROID_APP_START_CRASH_MINERVA_MIGRATION_626025")
            .add("MSHOP_ANDROID_NTL_MINERVA_MIGRATION_627618")
            .add("F3_IA_INSTORE_BELLHOP_ANDROID_625510")
            .add("SSNAP_ANDROID_MINERVA_605519")
            .add("MSHOP_ANDROID_APPSTARTUP_CRASH_630145")
            .add("MSHOP_MSHOPANDROIDROUTINGSERVICE_MINERVA_MIGRATION_632866")
            .add("EXCEPTION_HANDLER_FOR_CRITICAL_STAGED_TASKS_635962")
            .add("APPUNIQUE_ANDROID_EVENT_SPLASH_SCREEN_MINERVA_MIGRATION_636530")
            .add("DEEPLINK_STARTUP_TASK_EXCEPTION_HANDLER_637873")
            .add("MSHOP_CORE_ANDROID_TEEN_ACCOUNT_SCOPE_637152")
            .add("MSHOP_ANDROID_DL_DLACTIVITY_EXECUTOR_634215")
            .add("REPORT_ACCESSED_WEBLABS_AFTER_STARTUP_645763")
            .add("MSHOP_MSHOPANDROIDPHONELIB_MINERVA_MIGRATION_643269")
            .add("MSHOP_PHONELIB_MINERVA_MIGRATION_652103")
            .add("MSHOP_PHONELIB_MINERVA_MIGRATION_661390")
            .add("PHONE_LIB_DCM_MIGRATION_TO_MINERVA_645851")
            .add("EXCEPTION_HANDLER_FOR_ONREADYFORUSERINTERACTION_STAGED_TASKS_648528")
            .add("CJ_NAVX_JUMPER_BOTTOM_SEARCH_ANDROID_654305")
            .add("MSHOP_AMAZONACTIVITY_CRASHABSORB_652017")
            .add("RDCX_APPCX_RENDERING_ANDROID_RETAIL_MIGRATION_656590")
            .add("SEARCH_667889")
            .add("INSPIRE_ANDROID_SHARE_ROUTING_RULE_656849")
            .add("SSNAP_ANDROID_668270")
            .add("CRASH_SIMULATION_669403")
            .add("CRASH_SIMULATION_662427")
            .add("SSNAP_ANDROID_602689")
            .add("UPI_INTENT_VIA_KUBER_LIB_PHASE_2_673577")
            .add("P13N_BAE_V_BOTTOMTAB_ANDROID_660276")
            .add("CJ_NAVX_JUMPER_AA_SESSION_ANDROID_683084")
            .build();


    /**
     * Customer-labelled names, built the same way and under the same rules as the session set:
     * immutable, duplicates collapsed, null rejected at build time, and insertion order kept for
     * iteration. Because it is a separate ImmutableSet, a lookup against it is independent of the
     * session set. Code that must consider both groups has to query each one, and a name placed
     * here is not seen by a check against SESSION_BASED_WEBLAB_NAMES.
     */
    public static final Set<String> CUSTOMER_BASED_WEBLAB_NAMES = ImmutableSet.<String>builder()
            .add("MSHOP_ALEXA_ANDROID_A4A_MIGRATION_374553")
            .add("A2I_CONTEXT_SWITCHER_TAB_ANDROID_434082")
            .add("APPUNIQUE_ANDROID_OPTIMIZE_STARTUP_DRAWS_481025")
            .add("REMOVE_MSGCENTER_INTERSTITIAL_510028")
            .add("REMOVE_MSGCENTER_INTERSTITIAL_PARENT_509358")
            .add("MSHOP_ALEXA_ANDROID_ALEXA_ACTIVITY_REMOVAL_487919")
            .add("UPI_MANDATE_INTENT_415240")
            .add("DEEP_INTENT_LAUNCH_521627")
            .add("MSHOP_ANDROID_ALEXA_CUSTOMER_ELIGIBILITY_STATUS_484678")
            .add("MSHOP_ALEXA_ANDROID_PREWARMING_BOTTOMSHEET_580346")
            .add("MSHOP_ANDROID_ALEXA_VR_PRE_WARM_605507")
            .add("MSHOP_ANDROID_ALEXA_FAB_ICON_REDESIGN_V2_648569")
            .add("SPYDER_SMS_SYNC_IMPLEMENTATION_433914")
            .add("SPYDER_SMS_SYNC_IMPLEMENTATION_APP_STARTUP_PARSING_575933")
            .add("SPYDER_SMS_SYNC_IMPLEMENTATION_SENDERID_REGEX_FILTERING_626884")
            .add("MSHOP_ANDROID_SAVX_LAUNCH_651078")
            .add("CJ_NAVX_JUMPER_AA_CUSTOMER_ANDROID_683086")
            .build();
}
