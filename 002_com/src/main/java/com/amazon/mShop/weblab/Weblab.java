package com.amazon.mShop.weblab;

import com.amazon.weblab.mobile.IMobileWeblab;
import com.google.common.collect.ImmutableMap;

import java.util.Locale;
import java.util.Map;

/**
 * Known weblabs, each mapped to its real weblab name and default treatment.
 *
 * To get the mobile weblab of an entry, look it up by its real weblab name and call {@link #getWeblab()}.
 */
@Deprecated
public enum Weblab {
    /**
     * C1-Updated version of Android Landing Page
     */
    APPNAV_ANDROID_LANDING_CATEGORIES2("APPNAV_ANDROID_LANDING_CATEGORIES2_127636", "C"),

    /**
     * C1-Updated version of Android Landing Page
     */
    APPNAV_ANDROID_LANDING_CATEGORIES2_BETA("APPNAV_ANDROID_LANDING_CATEGORIES2_BETA_133082", "C"),

    /**
     * C1-Toggle marketplace notifications
     */
    MSHOP_ANDROID_TOGGLE_MARKETPLACE_NOTIFICATIONS_110653("MSHOP_ANDROID_TOGGLE_MARKETPLACE_NOTIFICATIONS_110653", "C"),

    /**
     * C1-Push notifications Weblab
     */
    PUSH_NOTIFICATION_155809("PUSH_NOTIFICATION_155809", "C"),

    /**
     * C1-Weblab to control enablement of native bell for android
     */
    NOTIFICATION_HUB_BETA_ANDROID_LAUNCH_120892("NOTIFICATION_HUB_BETA_ANDROID_LAUNCH_120892", "C"),

    /**
     * C1-Weblab to control enablement of native bell for android
     */
    NOTIFICATION_HUB_ANDROID_LAUNCH_108232("NOTIFICATION_HUB_ANDROID_LAUNCH_108232", "C"),

    /**
     * C1-AppNav Bell Launch
     */
    NH_ANDROID_APPNAV_BELL_PROD_143029("NH_ANDROID_APPNAV_BELL_PROD_143029", "C"),

    /**
     * C1-Notification Hub MBP Bell Launch for Android
     */
    NH_ANDROID_APPNAV_BELL_MBP_143030("NH_ANDROID_APPNAV_BELL_MBP_143030", "C"),

    /**
     * C1-Weblab to guard Huddles Beta usage
     */
    HUDDLES_BETA_ANDROID_94877("HUDDLES_BETA_ANDROID_94877", "C"),

    /**
     * C1-Mshop Android Nexus Logger weblab
     */
    APPNAV_ANDROID_NEXUS_LOGGER("APPNAV_ANDROID_NEXUS_LOGGER_99080", "C"),

    /**
     * C2-Mshop Android Sky Weblab
     */
    APPNAV_ANDROID_SKY("APPNAV_ANDROID_SKY_73475", "C"),

    /**
     * C1-Mshop Android Spotlight Weblab
     */
    APPNAV_ANDROID_SPOTLIGHT("APPNAV_ANDROID_SPOTLIGHT_85948", "C"),

    /**
     * C1-Weblab to control replacement of Spotlight with RollercoasterNotification
     */
    APPNAV_ANDROID_RDC_INTEGRATION_PROD("APPNAV_ANDROID_109594", "C"),

    /**
     * C1-Weblab to control replacement of Spotlight with RollercoasterNotification Beta
     */
    APPNAV_ANDROID_RDC_INTEGRATION_BETA("APPNAV_ANDROID_109656", "C"),

    /**
     * C1-Weblab to toggle RDx end point for Android
     */
    APPNAV_ANDROID_RDC_INTEG_ENDPOINT("APPNAV_ANDROID_111013", "C"),

    /**
     * C1-Mshop Android Sky Status Bar Weblab
     */
    APPNAV_ANDROID_SKY_STATUS_BAR("APPNAV_ANDROID_SKY_STATUS_BAR_92246", "C"),

    /**
     * C1-Mshop Android Subnav Weblab
     */
    APPNAV_ANDROID_SUBNAV("APPNAV_ANDROID_107616", "C"),

    /**
     * C2-Mshop Android Wonderland weblab
     */
    APPNAV_ANDROID_WONDERLAND("APPNAV_ANDROID_WONDERLAND_118231", "C"),

    /**
     * C2-Mshop Android Wonderland weblab
     */
    APPNAV_ANDROID_WONDERLAND_BETA("APPNAV_ANDROID_WONDERLAND_BETA_118367", "C"),

    /**
     * C2-Mshop Android LTFS to CMS and OceanCA migration weblab
     */
    APPNAV_LTFS_MIGRATION("APPNAV_LTFS_MIGRATION_119354", "C"),

    /**
     * C1-Mshop Android PS Migration weblab
     */
    APPNAV_ANDROID_PROMOSLOT_MIGRATION("APPNAV_ANDROID_PROMOSLOT_MIGRATION_125022", "C"),

    /**
     *  Mshop Android P13n Spotlight Shoveler weblab
     */
    APPNAV_P13N_SPOTLIGHT("APPNAV_ANDROID_P13N_SPOTLIGHT_115282", "C"),

    /**
     *  Mshop Beta Android P13n Spotlight Shoveler weblab
     */
    APPNAV_P13N_SPOTLIGHT_BETA("APPNAV_ANDROID_P13N_SPOTLIGHT_BETA_117016", "C"),

    /**
     *  Mshop Android P13n PBS ETL Strategy weblab
     */
    APPNAV_P13N_ETL_STRATEGY("APPNAV_ANDROID_P13N_ETL_STRATEGY_151436", "C"),

    /**
     *  Mshop Beta Android P13n PBS ETL Strategy weblab beta
     */
    APPNAV_P13N_ETL_STRATEGY_BETA("APPNAV_ANDROID_P13N_ETL_STRATEGY_BETA_151437", "C"),
    /**
     * Mshop Android Prime Benefits Weblab
     */
    APPNAV_ANDROID_PRIME_BENEFITS_PBS("APPNAV_ANDROID_PRIME_BENEFITS_PBS_114564", "C"),

    /**
     * Mshop Android Prime Benefits Weblab
     */
    APPNAV_ANDROID_PRIME_BENEFITS_PBS_BETA("APPNAV_ANDROID_PRIME_BENEFITS_PBS_BETA_116786", "C"),

    /**
     * Mshop Android Disabled Tablet Nav Title Menu - Beta
     */
    APPX_ANDROID_DISABLE_TABLET_NAV_MENU_BETA("APPX_ANDROID_DISABLE_TABLET_NAV_MENU_BETA_131828", "C"),

    /**
     * Mshop Android Global Nav Disabled Tablet Nav Title Menu
     */
    APPNAV_ANDROID_DISABLE_TABLET_NAV_MENU("APPNAV_ANDROID_DISABLE_TABLET_NAV_MENU_118437", "C"),

    /**
     * Mshop Android Global Nav AppBar weblab
     */
    APPNAV_ANDROID_APP_BAR("APPNAV_ANDROID_APPBAR_118028", "C"),

    /**
     * C1-Mshop Android Global Nav AppBar SearchPlacement weblab
     */
    APPNAV_ANDROID_APP_BAR_SEARCH_PLACEMENT("APPNAV_ANDROID_APPBAR_SEARCH_PLACEMENT_134273", "C"),

    /**
     * Weblabs for Android to post ads in MBP - Start
     */
    APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_1("APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_1_121669", "C"),
    /**
     * Spares 2 to 10 fall under the block comment above spare 1. Each real name carries a number
     * after the spare index, for example "_121671" for spare 2, so a lookup needs the full name.
     */
    APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_2("APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_2_121671", "C"),
    APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_3("APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_3_121672", "C"),
    APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_4("APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_4_121673", "C"),
    APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_5("APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_5_121674", "C"),
    APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_6("APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_6_121675", "C"),
    APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_7("APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_7_121676", "C"),
    APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_8("APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_8_121677", "C"),
    APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_9("APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_9_121678", "C"),
    APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_10("APPNAV_ANDROID_RDC_LINKTREE_REQUEST_SPARE_10_121679", "C"),
    /**
     * Weblabs for Android to post ads in MBP - End
     */

    /**
     * C1-Weblabs for Android Global Nav tap target size increment - Start
     */
    APPNAV_ANDROID_ACTIONBAR_HAMBURGER_TAP_AREA_INCREMENT("APPNAV_ANDROID_ACTIONBAR_HAMBURGER_TAP_AREA_INCREMENT_122262", "C"),
    /**
     * The beta entry has its own real name, ending "_BETA_122955". It is looked up separately from
     * the non-beta entry above.
     */
    APPNAV_ANDROID_ACTIONBAR_HAMBURGER_TAP_AREA_INCREMENT_BETA("APPNAV_ANDROID_ACTIONBAR_HAMBURGER_TAP_AREA_INCREMENT_BETA_122955", "C"),
    /**
     * C1-Weblabs for Android Global Nav tap target size increment - End
     */

    /**
     * Katara - Remove APM
     */
    MSHOP_ANDROID_DISABLE_APM("MSHOP_ANDROID_DISABLE_APM_70643", "C"),

    /**
     * Marketplace ASIN Selected Notifications
     */
    MSHOP_ANDROID_DISABLE_MARKETPLACE_PROVIDER("MSHOP_ANDROID_DISABLE_MARKETPLACE_PROVIDER_65903", "C"),

    /**
     * Weblab for the black belt action bar change
     */
    MSHOP_ANDROID_BLACKBELT_ACTION_BAR("MSHOP_ANDROID_BLACKBELT_ACTION_BAR_63445", "C"),

    /**
     * Weblabs for client-side geolocation detection
     */
    MSHOP_ANDROID_LOCATION_DETECTION_GATING("MSHOP_AMP_LOCATION_AUTO_DETECTION_GATING_95775", "C"),
    /**
     * The gating entry above uses the real name prefix "MSHOP_AMP_", while this one uses
     * "MSHOP_ANDROID_". Neither can be found by swapping in the other's prefix.
     */
    MSHOP_ANDROID_LOCATION_AUTO_DETECTION("MSHOP_ANDROID_LOCATION_AUTO_DETECTION_95792", "C"),

    /**
     * GNO on mobile
     */
    MSHOP_ANDROID_GNO_ASL("MSHOP_ANDROID_GNO_ASL_60564", "C"),

    /** Fixes crashes related to bottom sheet */
    MSHOP_BOTTOM_SHEET_CRASH_FIXES("MSHOP_113894", "C"),

    /**
     * Regular Search weblabs
     **/

    /** Adding Prime toggle to Search results */
    SEARCH_PRIME_TOGGLE_WITH_PACKARD("SEARCH_PRIME_TOGGLE_WITH_PACKARD_102596", "C"),
    /**
     * The phone and tablet entries map to different real names, "_118138" and "_118745". Both
     * contain "EU" although the constant names do not.
     */
    SEARCH_PRIME_TOGGLE_PHONE("SEARCH_PRIME_TOGGLE_EU_118138", "C"),
    SEARCH_PRIME_TOGGLE_TABLET("SEARCH_PRIME_TOGGLE_EU_118745", "C"),

    /**
     * FSD Search weblabs
     **/

    /** FSD Search nuanced consumables view in Fresh store */
    FSD_SEARCH_CONSUMABLES_VIEW_IN_FRESH_STORE("FSD_SEARCH_99845", "C"),

    /** FSD Search localized category name for subnav pages */
    FSD_SEARCH_LOCALIZE_CATEGORY_NAME_FOR_SUBNAV_PAGES("SEARCH_FSD_102152", "C"),

    /** Fresh Cart Threshold Toast */
    FRESH_CART_THRESHOLD_TOAST("FRESH_CART_THRESHOLD_TOAST_ANDROID_120083", "C"),

    /** Mobile Nav F3 Redesign weblab */
    FRESH_MOBILE_NAVIGATION_REDESIGN("NAVIGATION_133294", "C"),
    /**
     * The beta real name shares no prefix with the non-beta entry above, "NAVIGATION_133294". The
     * two are related only by the constant names.
     */
    FRESH_MOBILE_NAVIGATION_REDESIGN_BETA("EXPLORE_DISC_BETA_133802", "C"),

    /** F3 hoth atfc missees migrated to UCCS weblab */
    F3_HOTH_ATFC_UCCS_MIGRATION("F3_HOTH_ATFC_UCCS_MIGRATION_ANDROID_153198", "C"),

    /** The search alias to localized string weblab */
    SEARCH_FSD_L10N_SEARCH_SUGGESTIONS_DEPARTMENT_PHRASE("SEARCH_FSD_102528", "C"),

    /** FSD Search Search Suggestions display based on search alias */
    SEARCH_FSD_SEARCH_SUGGESTIONS_SEARCH_ALIAS("SEARCH_FSD_122973", "C"),

    /** Buy It Again Widget */
    SEARCH_FSD_BUY_IT_AGAIN_WIDGET("SEARCH_FSD_112088", "C"),

    /** FSD Search fresh store scoping refactor **/
    SEARCH_FSD_FRESH_STORE_SCOPING_REFACTOR("SEARCH_FSD_125744", "C"),
    /**
     * SX weblabs
     **/

    /** Sx 1st search urls refinement prefetching */
    SX_MSHOP_ANDROID_REFINEMENT_PREFETCHING("SEARCH_68195", "C"),
    /** Sx android image res changes */
    SX_MSHOP_ANDROID_ADAPTIVE_NW_IMG_RES("SEARCH_56102", "C"),
    /** Sx inline impulse Quick view,add to cart on search result page */
    SX_MSHOP_ANDROID_INLINE_IMPULSE("SEARCH_68842", "C"),
    /** Sx inline impulse 10 second time window for Add-to-cart success animation */
    SX_MSHOP_ANDROID_INLINE_IMPULSE_ADD_TO_CART_CLOSE_IN_10SEC("SEARCH_71262", "C"),
    /** Sx inline impulse button color */
    SX_MSHOP_ANDROID_INLINE_IMPULSE_ADD_TO_CART_COLOR("SEARCH_71233", "C"),
    /** Sx list results view change*/
    SX_MSHOP_LISTVIEW_FRICTION("SEARCH_66880", "C"),
    /** New weblab to optimize image resolution */
    SX_OPTIMIZE_IMAGE_RESOLUTION_PHONE("SEARCH_71636", "C"),
    /**
     * Phone and tablet are separate weblabs, "SEARCH_71636" and "SEARCH_96926". Each is evaluated
     * on its own.
     */
    SX_OPTIMIZE_IMAGE_RESOLUTION_TABLET("SEARCH_96926", "C"),
    /** New weblab to auto-generate low quality urls when Href is loading in ATF. ATF - above the fold. */
    SX_LOW_QUALITY_IMAGES_UNTIL_ATF("SEARCH_116172", "C"),
    /** New weblab to enable product images to be horizontally swiped in the grid view*/
    SX_SWIPEABLE_ALTERNATE_IMAGES("SEARCH_104703", "C"),
    /** New weblab to enable adding Rid in URL */
    SX_MSHOP_SET_RID_TO_CSM("SEARCH_90711", "C"),
    /** SX Pivot logging */
    SX_WEBLAB_PIVOT_LOGGING("SEARCH_71707", "C"),

    /** Showing Affordability Messaging in SBG view Search*/
    SX_MSHOP_ANDROID_AFFORDABILITY_MESSAGING("SEARCH_117546", "C"),

    /**
     * GCX weblabs
     **/

    /** GCX Menu item in sidemenu */
    MSHOP_GCX_MENU_ITEM_ANDROID("MSHOP_GCX_MENU_ITEM_ANDROID_67924", "C"),

    /**
     * Instant experience weblabs
     **/

    /** Enable Instant experience in the detail page */
    DETAIL_INSTANT_EXPERIENCE("DETAIL_INSTANT_EXPERIENCE_ANDROID_76730", "C"),

    /**
     * FSD weblabs
     */

    /** FSD: show merchant info in FSD */
    SEARCH_MERCHANT_LOGO("FSD_72425", "C"),

    /**
     * GNO with Banksy weblabs
     **/

    /** Program excellence for amazon instant video */
    MSHOP_ANDROID_AIV_GNO_BANKSY("MSHOP_AIV_BANKSY_LEFT_PANEL_61632", "C"),

    /**
     * Appstore weblabs
     **/

    /** Snuffy - a datastore for in-app purchasing */
    APPSTORE_SNUFFY_MLIO("APPSTORE_SNUFFY_MLIO_65384", "C"),

    /**
     * This entry falls under the "Snuffy" comment above and likewise defaults to "C".
     */
    APPSTORE_SNUFFY_EUMFA("APPSTORE_SNUFFY_EUMFA_72580", "C"),

    /**
     * Weblab to enable append associate tags to detail page urls - Start
     */
    MSHOP_ANDROID_APPEND_ASSOCIATE_TAGS_61613("MSHOP_ANDROID_APPEND_ASSOCIATE_TAGS_61613", "C"),
    /**
     * Weblab to enable append associate tags to detail page urls - End
     */

    /**
     * Weblab to enable Apollo link rebrand for Pantry
     **/
    MSHOP_PANTRY_REBRAND("PANTRY_REBRAND_MOBILE_63612", "C"),

    /**
     * Weblab to enable Sort and Filter buttons for mobile search result pages
     **/
    MSHOP_ANDROID_SORT_FILTER_BUTTONS("SEARCH_66891", "C"),

    /**
     * Weblab to cleanup grid view V2.
     **/
    SEARCH_SOFTLINES_GRID_VIEW_CLEANUP("MSHOP_SOFTLINES_GRID_VIEW_CLEANUP_74124", "C"),

    /** Search results, enables single line price strapgen */
    SEARCH_RESULTS_SINGLE_LINE_PRICE_STYLED("SEARCH_104110", "C"),

    /** SX Improve search result image quality on mobile */
    SX_MSHOP_ANDROID_SEARCH_IMG_QUALITY("SEARCH_61049", "C"),

    /** C2-Asks customers to rate the app */
    ANDROID_APP_FEEDBACK_SOLICITATION("ANDROID_APP_FEEDBACK_SOLICITATION_98610", "C"),

    /** Prevents app deeplink activity from being preloaded unknowingly */
    ANDROID_APPLINK_PRELOAD_FILTER_WEBLAB("ANDROID_APPLINK_PRELOAD_FILTER_89741", "C"),

    /** Weblab to improve the MAFT to Android Deeplink Conversion rate **/
    ANDROID_APPLINKS_DEEPLINK_EXPERIMENT("ANDROID_APPLINKS_DEEPLINK_EXPERIMENT_99308", "T6"),

    /** Adding H1 preloading in Android Preloading **/
    MAFT_PRELOAD_DEEPLINK_ENABLED("MAFT_PRELOAD_DEEPLINK_ENABLED_91890", "C"),

    /** For speeding up deeplinking solution, datautl logging enabled/disabled solution */
    MAFT_DEEPLINK_DATAURL_ADD_PRELOADTAG("MAFT_DEEPLINK_DATURL_103090", "C"),

    /** Weblab for delaying mauth loading until after H1 preload completes */
    MAFT_MSS_PRELOAD_DEPENDENCY("MAFT_MSS_PRELOAD_DEPENDENCY_100391", "C"),

    /** D03 delivery message */
    SEARCH_DYNAMIC_DELIVERY_MESSAGE_FEATURE_69544("SEARCH_DYNAMIC_DELIVERY_MESSAGE_FEATURE_69544", "C"),

    /** Location UX project, enabling country sheet change on bottomsheet */
    SX_LOC_UX_BOTTOM_SHEET("SEARCH_75820", "C"),

    /** Location UX project, enabling country sheet change on bottomsheet in tablet */
    SX_LOC_UX_BOTTOM_SHEET_TABLET("SEARCH_75823", "C"),

    /** Mobile Packard Replacment Enable global subnav */
    PACKARD_ANDROID_GLOBAL_SUBNAV("PACKARD_ANDROID_GLOBAL_SUBNAV_114943", "C"),
    /**
     * The tablet entry has its own real name and is independent of the phone entry above.
     */
    PACKARD_ANDROID_TABLET_GLOBAL_SUBNAV("PACKARD_ANDROID_TABLET_GLOBAL_SUBNAV_121770", "C"),

    /** Phone Location Migration: Get location without permission prompt */
    LOC_UX_ENABLE_GEO_LOCATION("LOC_UX_ENABLE_GEO_LOCATION_76181", "C"),

    /** Packard X-Site Swiching from Dash to UCCS weblab **/
    PACKARD_DELIVERY_SPEED_PREFERENCE_CX("PACKARD_SPEED_APP_113541", "C"),
    /**
     * The tablet entry's real name is "PACKARD_SPEED_ANDROID_TABLET_125570". The phone entry above
     * is "PACKARD_SPEED_APP_113541", not a matching "_ANDROID_PHONE_" name.
     */
    PACKARD_DELIVERY_SPEED_PREFERENCE_CX_TABLET("PACKARD_SPEED_ANDROID_TABLET_125570", "C"),

    /** Replace the existing Delivery bar with the Global Replacement for Location and Packard Delivery preferences */
    PACKARD_GLOBAL_LOCATION_AND_SPEED("PACKARD_GLOBAL_ANDROID_124724", "C"),

    /** Location UX project, enabling CIAA on phones */
    LOC_UX_ENABLE_CIAA("LOC_UX_ENABLE_CIAA_79601", "C"),

    /**
     * Visual Search (A9VS)
     **/

    /** Visual Search New Authenticity Service Call */
    A9VS_NEW_AUTHENTICITY_SERVICE_CALL("A9VS_NEW_AUTHENTICITY_SERVICE_CALL_84274", "C"),

    /** Visual Search Android pinch and zoom enabled in all AR-Modes */
    A9VS_ANDROID_MODES_PINCH_AND_ZOOM("A9VS_ANDROID_MODES_PINCH_AND_ZOOM_130190", "C"),

    /** Visual Search Android AutoLockTimer in ArView Feature */
    A9VS_ANDROID_ARVIEW_AUTOLOCKTIMER("A9VS_ANDROID_ARVIEW_AUTOLOCKTIMER_156359", "C"),

    /** Visual Search PRIME DAY 2018 WEBLAB*/
    A9VS_PRIME_DAY_DEAL_PAGE_2018_ANDROID("A9VS_PRIME_DAY_DEAL_2018_ANDROID_148292", "C"),

    /** Visual Search Android ia URL Resolution Feature */
    A9VS_ANDROID_MODES_DEEPLINK("A9VS_ANDROID_MODES_DEEPLINK_142141", "C"),

    /**Visual Search Android SnapSearch File Upload Pipeline Feature */
    A9VS_ANDROID_UPLOAD_PHOTO_FLP("A9VS_ANDROID_UPLOAD_PHOTO_FLP_132189", "C"),

    /** Visual Search Android Relevance Tap to Search Progress indication  Feature*/
    A9VS_ANDROID_MODES_TAP_TO_SEARCH_PROGRESS_INDICATION("A9VS_ANDROID_MODES_TAP_TO_SEARCH_PROGRESS_INDICATION_133104", "C"),

    /** Visual Search Android Barcode ROI Feature*/
    A9VS_ANDROID_MODES_BARCODE_ROI("A9VS_ANDROID_MODES_BARCODE_ROI_133922", "C"),

    /** Visual Search Android Package XRay Mode */
    A9VS_ANDROID_WEDDING_REGISTRY_IN_PACKAGE_XRAY("A9VS_ANDROID_WEDDING_REGISTRY_IN_PACKAGE_XRAY_104488", "C"),

    /** Visual Search Android Package XRay Mode */
    A9VS_ANDROID_BABY_REGISTRY_IN_PACKAGE_XRAY("A9VS_ANDROID_BABY_REGISTRY_IN_PACKAGE_XRAY_105462", "C"),

    /** Visual Search Android Stickrs */
    A9VS_ANDROID_STICKRS("A9VS_ANDROID_STICKRS_105719", "C"),

    /** Visual Search Android Stickrs with front facing camera */
    A9VS_ANDROID_STICKRS_FRONT_FACING_CAMERA("A9VS_ANDROID_STICKRS_FRONT_FACING_CAMERA_109061", "C"),

    /** Visual Search Android ModesInspiration for DPF */
    A9VS_ANDROID_MODES_IN("A9VS_ANDROID_MODES_IN_132735", "C"),

    /** Visual Search Feature Extraction Service Weblab*/
    A9VS_ANDROID_FEZ("A9VS_ANDROID_FEZ_106396", "C"),

    /** Visual Search Android New ArView ProgressBar Feature */
    A9VS_ANDROID_ARVIEW_PROGRESSBAR("A9VS_ANDROID_ARVIEW_PROGRESSBAR_152389", "C"),

    /** Visual Search Android Article AddtoList Workflow on ARView  */
    A9VS_ANDROID_ARVIEW_ADDTOLISTBETA("A9VS_ANDROID_ARVIEW_ADDTOLISTBETA_154313", "C"),

    /** Visual Search Android Article AddtoList Workflow on ARView  */
    A9VS_ANDROID_ARVIEW_ADDTOLIST("A9VS_ANDROID_ARVIEW_ADDTOLIST_154314", "C"),

    /** Visual Search Mobile Feature GiftCard Mode + Snapscan Integration */
    A9VS_ANDROID_GIFTCARD_MODE_SNAPSCAN("A9VS_ANDROID_GIFTCARD_MODE_SNAPSCAN_106401", "C"),

    /** Visual Search Mobile Feature Interactive Guidance */
    A9VS_ANDROID_GUIDANCE("A9VS_ANDROID_GUIDANCE_140691", "C"),

    /** Visual Search Mobile Feature Failure Outlet */
    A9VS_ANDROID_FAILURE("A9VS_ANDROID_FAILURE_147234", "C"),

    /** Visual Search Android CreditCardCX Redesign */
    A9VS_ANDROID_CREDIT_CARD_CX_REDESIGN("A9VS_ANDROID_CREDIT_CARD_CX_REDESIGN_109095", "C"),

    /** Visual Search Android CreditCard Onboarding Experience */
    A9VS_ANDROID_CREDIT_CARD_SHOW_ONBOARDING("A9VS_ANDROID_CREDIT_CARD_SHOW_ONBOARDING_135830", "C"),

    /** Visual Search Android CreditCard Tutorial Experience */
    A9VS_ANDROID_CREDIT_CARD_TUTORIAL("A9VS_ANDROID_CREDIT_CARD_TUTORIAL_135840", "C"),

    /** Visual Search Android New CreditCard Experience Feature */
    A9VS_ANDROID_NEW_CREDITCARD_EXPERIENCE("A9VS_ANDROID_NEW_CREDITCARD_EXPERIENCE_137041", "C"),

    /** Visual Search Android CreditCard Amex Workaround Experience Feature */
    A9VS_ANDROID_MODES_CREDITCARD_AMEX_CARD("A9VS_ANDROID_MODES_CREDITCARD_AMEX_CARD_138708", "C"),

    /** Visual Search Android New CreditCard V0 I prefer to Type Experience */
    A9VS_ANDROID_NEW_CREDITCARD_V0_IPREFERTOTYPE("A9VS_ANDROID_NEW_CREDITCARD_V0_IPREFERTOTYPE_141564_141568", "C"),

    /** Visual Search Android Barcode Mode */
    A9VS_ANDROID_BARCODE_MODE("A9VS_ANDROID_BARCODE_MODE_123366", "C"),

    /** Visual Search Android SmileCode Mode  */
    A9VS_ANDROID_SMILECODE_MODE("A9VS_ANDROID_SMILECODE_MODE_123362", "C"),

    /** Visual Search Android PartFinder Mode  */
    A9VS_ANDROID_PARTFINDER_MODE("A9VS_ANDROID_PARTFINDER_MODE_127758", "C"),

    /** Visual Search Mobile Feature GiftCard Mode */
    A9VS_ANDROID_GIFTCARD_MODES("A9VS_ANDROID_GIFTCARD_MODES_118186", "C"),

    /** Visual Search Mobile Feature GiftCardSmash to FSE intent */
    A9VS_ANDROID_FSE_INTENT("A9VS_ANDROID_FSE_INTENT_145770", "C"),

    /** Visual Search Mobile Feature Scan And Pay Android Scanner */
    SCAN_AND_PAY_ANDOID_SCANNER("SCAN_AND_PAY_ANDOID_SCANNER_146229", "C"),

    /** Visual Search Mobile Feature Scan And Pay Android Googone QRCode scan */
    SCAN_PAY_ANDROID_QR_CODE_SCAN("SCAN_PAY_ANDROID_QR_CODE_SCAN_146235", "C"),

    /** Visual Search Mobile Feature Scan And Pay Android Googone Recents **/
    SCAN_AND_PAY_RECENTS_ANDROID("SCAN_AND_PAY_RECENTS_ANDROID_149972", "C"),

    /** Visual Search Mobile Feature Scan And Pay Android Googone MyCode**/
    SCAN_AND_PAY_MY_CODE_ANDROID("SCAN_AND_PAY_MY_CODE_ANDROID_149975", "C"),

    /** Visual Search Mobile Feature Visual Spotlight LastJedi:**/
    A9VS_ANDROID_MOVIE_LAST_JEDI("A9VS_ANDROID_MOVIE_LAST_JEDI_124246", "C"),

    /** Visual Search Mobile Feature Visual Spotlight Greatest Showman:**/
    A9VS_ANDROID_MOVIE_GREATEST_SHOWMAN("A9VS_ANDROID_MOVIE_GREATEST_SHOWMAN_124264", "C"),

    /** Visual Search Mobile Feature Image Suggestion Service **/
    A9VS_ANDROID_AIS("A9VS_ANDROID_AIS_123273", "C"),

    /** Visual Search Mobile Feature Circular Bounding **/
    A9VS_ANDROID_CIRCULAR_BOUNDING("A9VS_ANDROID_CIRCULAR_BOUNDING_150442", "C"),

    /** Visual Search Mobile Feature Package X Ray on **/
    A9VS_ANDROID_PACKAGE_XRAY_MODES("A9VS_ANDROID_PACKAGE_XRAY_MODES_123537", "C"),

    /** Visual Search Mobile Feature Giftcard Mode Enabler **/
    A9VS_ANDROID_GIFTCARD_MODES_ENABLER("A9VS_ANDROID_GIFTCARD_MODES_ENABLER_124199", "C"),

    /** Visual Search Mobile Feature Fez Launch Mode Uris **/
    A9VS_FEZ_LAUNCH_ANDROID_MODES("A9VS_FEZ_LAUNCH_ANDROID_137093", "C"),

    /** Visual Search Mobile Feature Fez Launch Details Page **/
    A9VS_FEZ_LAUNCH_ANDROID_DETAILS_PAGE("A9VS_FEZ_LAUNCH_ANDROID_137043", "C"),

    /** Visual Search Mobile Feature Fez Launch 4DEnabledFeature **/
    A9VS_ANDROID_AR_VIEW_4D_ENABLED("A9VS_ANDROID_AR_VIEW_4D_ENABLED_141620", "C"),

    /** Visual Search Mobile Feature Fez Launch Modes BrowseLaunch **/
    A9VS_ANDROID_ARVIEW_MODESBROWSELAUNCH("A9VS_ANDROID_ARVIEW_MODESBROWSELAUNCH_143874", "C"),

    /** Visual Search Mobile Feature Fez Launch FullVsMiniBrowse **/
    A9VS_ANDROID_ARVIEW_FULLVSMINIBROWSE("A9VS_ANDROID_ARVIEW_FULLVSMINIBROWSE_143876", "C"),

    /** Visual Search Mobile Feature Fez Launch InitializationUpdate **/
    A9VS_ANDROID_ARVIEW_INITIALIZATIONUPDATE("A9VS_ANDROID_ARVIEW_INITIALIZATIONUPDATE_144616", "C"),

    /** Visual Search Mobile Feature Fez Launch Product Details Browse **/
    A9VS_ANDROID_ARVIEW_PRODDETAILBROWSE("A9VS_ANDROID_ARVIEW_PRODDETAILBROWSE_143878", "C"),

    /** Visual Search Mobile Feature React Native - Initial Implementation for VSIMS **/
    A9VS_ANDROID_REACT_NATIVE_VSIMS("A9VS_ANDROID_REACT_VSIMS_148085", "C"),

    /** Visual Search Mobile Feature Fez Launch - Lowlight Warning Threshold **/
    A9VS_ANDROID_ARVIEW_LOWLIGHTWARNING_THRESHOLD("A9VS_ANDROID_ARVIEW_LOWLIGHTWARNING_147592", "C"),

    /** Visual Search Mobile Feature Fez Launch - Product Dimensions Display Baseline **/
    A9VS_ANDROID_ARVIEW_PRODUCT_DIMENSIONS("A9VS_ANDROID_ARVIEW_MEASUREMENTS_149951", "C"),

    /** Visual Search Mobile Feature Android VSearch Icon ChromeTest Default **/
    A9VS_ANDROID_VSEARCHICON_CHROMETEST("A9VS_ANDROID_VSEARCHICON_CHROMETEST_148289", "C"),

    /**
     * Rate This app GNO Catkin
     */
    ANDROID_RATE_THIS_APP_GNO("ANDROID_RATE_THIS_APP_GNO_67519", "C"),

    /** MSHOP DESK Shopping Lists Tool Tip **/
    MSHOP_ANDROID_EDUCATIONAL_POPOVER_66309("MSHOP_ANDROID_EDUCATIONAL_POPOVER_66309", "C"),

    /** MSHOP FLING Shopping lists enabled to display FLE labels **/
    MSHOP_FLING_SHOPPING_LISTS_69591("MSHOP_FLING_SHOPPING_LISTS_69591", "C"),

    /** MSHOP FLING 2 way Shopping List **/
    FLING_92460("FLING_92460", "C"),

    /** MSHOP FLING 2 way improved friction when adding an item to Resonance from Fling **/
    FLING_IN_93891("FLING_IN_93891", "C"),

    /** Android Fling EUX variation for AUS **/
    FLING_ANDROID_EUX_AU_155657("FLING_ANDROID_EUX_AU_155657", "C"),

    /** MSHOP FLING BUDGET ENABLEMENT WEBLAB **/
    FLING_112214("FLING_112214", "C"),

    /** Fling Client Feedback weblab **/
    FLING_FEEDBACK_112603("FLING_FEEDBACK_112603", "C"),

    /** Fling Improved Action to add to shopping list weblab **/
    FLING_RIO_2_120406("FLING_RIO_2_120406", "C"),
    /**
     * SX changes - Start
     **/

    /** Sx caching search results in Android */
    SX_MSHOP_ANDROID_SEARCH_RESULTS_CACHING("SEARCH_58614", "C"),
    /** Sx android #YesYesWeb changes for KU price display */
    SX_MSHOP_ANDROID_KU_PRICING("SEARCH_66873", "C"),
    /** Sx Android address hiding secondary action bar when user scrolls in result set**/
    SX_MSHOP_ANDROID_HIDE_RIB_WHILE_SCROLLING("SEARCH_72856", "C"),
    /** Sx Instant Experience Enable fragment transition for modern browser*/
    SX_INSTANT_EXPERIENCE_ENABLE_FRAGMENT_TRANSITION("SEARCH_83580", "C"),
    /** Sx Undici Android In App Version Update for Search */
    SX_MSHOP_ANDROID_NEW_VERSION_AVAILABLE("SEARCH_72685", "C"),
    /** Sx Unable to log some CSM fields for search */
    SX_MSHOP_ANDROID_FIX_SEARCH_CSM_INSTRUMENTATION("UEDATA_ANDROID_FIX_SEARCH_INSTRUMENTATION_84798", "C"),
    /** Uedata audit for MAP CSM metrics */
    MAP_MSHOP_ANDROID_CSM_METRICS("UEDATA_ANDROID_MAP_METRICS_76238", "C"),
    /** Tesoro Android In App Version Update*/
    TESORO_ANDROID_FRE_UPDATE("TESORO_ANDROID_FRE_UPDATE_74442", "C"),
    /** Instrument search and detail page for IDP friction project **/
    SX_INSTANT_EXPERIENCE_DETAIL("SEARCH_75305", "C"),
    /** Detail page latency improvements project Smash extending this to Add to cart as well **/
    SMASH_DETAILS_LATENCY("SMASH_ANDROID_DETAILS_LATENCY_84509", "C"),
    /** OP2 data audit: drop the CSM fields for all events invoked by native, outside of new search */
    MSHOP_ANDROID_LOSS_CSM_METRICS("UEDATA_ANDROID_NATIVE_LOSS_78476", "C"),
    /** IDP friction enable default project fix page transition for localized detail page */
    IDP_TRANSITION_FIXES("IDP_FIX_PAGE_TRANSITION_APP_79392", "C"),
    /** Search instrument android device metrics logging*/
    DEVICE_METRICS_LOGGING("ANDROID_DEVICE_METRICS_LOGGING_76906", "C"),
    /** Pantry Free Shipping Promotion for Consumables Android */
    PANTRY_FREESHIPPING_SWITCH("PANTRY_FREE_SHIPPING_PROMOTION_69670", "C"),

    /** Pantry Free Shipping Promotion P3 Android */
    PANTRY_FREESHIPPING_P3("PANTRY_FREE_SHIPPING_PROMOTION_P3_84602", "C"),

    /** Pantry coupon Android weblab to provide coupon in Subnav */
    PANTRY_COUPON("PANTRY_MOBILE_COUPON_EXP_77264", "C"),

    /** Pantry Inline Upsell recommendations weblab to display Inline CTA and show recommendations in search result page */
    SX_MSHOP_SEARCH_PANTRY_INLINE_UPSELL_RECOMMENDATIONS("PANTRY_INLINE_UPSELL_SEARCHUX_ANDROID_125775", "C"),

    /** Social Wishlist F1 1: Social Sharing */
    SWF_MSHOP_SHARE_CONTENTS_79280("SWF_MSHOP_SHARE_CONTENTS_79280", "C"),

    /** Android Online Top Priced product in Android   */
    SX_ANDROID_STYLED_PRICE("SEARCH_80690", "C"),

    /** Automotive side nav bar data platform stripe weblab Android side */
    SX_AUTOMOTIVE_DATA_PLATFORM_STRIPE_WIDGET("PF_ADP_SEARCH_ANDROID_119635", "C"),

    /** SEARCH Android performance improvement on Badge view logic to use native */
    NATIVE_BADGE_VIEW_V2("SX_ANDROID_NATIVE_BADGE_VIEW_V2_86647", "C"),

    /** SEARCH Android performance improvement to execute all apply subroutines sequentially*/
    SX_ANDROID_STYLE_APPLY_SEQUENCE("SEARCH_87117", "C"),

    /** Treasure Truck Android WebView improvements */
    TREASURE_TRUCK_ANDROID_WEBVIEW("TREASURE_TRUCK_86365", "C"),

    /** Search Android AC CSM logging weblab */
    SX_MSHOP_ANDROID_AC_CSM_LOGGING("SX_MSHOP_ANDROID_AC_CSM_LOGGING_89429", "C"),

    /** Multi item widget android weblab */
    SX_MULTI_ITEM_WIDGET_ANDROID_PHONE("SEARCH_90811", "C"),
    /**
     * Phone and tablet are two real weblabs, "SEARCH_90811" and "SEARCH_92258", under the one
     * comment above.
     */
    SX_MULTI_ITEM_WIDGET_ANDROID_TABLET("SEARCH_92258", "C"),

    /** Android Styled Price Default edge cases optimization */
    SX_ANDROID_STYLED_PRICE_EDGE_CASES("SEARCH_95087", "C"),

    /** Fix Crash For request to deal page where null is returned */
    MOBX_HANDLE_DEALS_PAGE_FIX("MOBX_HANDLE_DEALS_PAGE_FIX_93362", "C"),

    /** Search Android Prime Eligibility Promoted Filter*/
    SX_ANDROID_PROMOTED_FILTER_PHONE("SEARCH_93163", "C"),
    /**
     * The tablet entry is "SEARCH_93774" and the phone entry above is "SEARCH_93163". Each is
     * looked up on its own.
     */
    SX_ANDROID_PROMOTED_FILTER_TABLET("SEARCH_93774", "C"),

    /** Search Android Disable OnClick for Native Badge*/
    SX_ANDROID_DISABLE_NATIVE_BADGE_ONCLICK("SEARCH_93922", "C"),

    /** Search Android Inline Refinement for All Filters in RIP*/
    SX_ANDROID_INLINE_REFINEMENT("SEARCH_94409", "C"),

    /** Search Android Image Width updated for phone to optimize ATF performance */
    SX_ANDROID_IMAGE_WIDTH_PHONE("SEARCH_96604", "C"),

    /** Search Android Image Width updated for tablet to optimize ATF performance */
    SX_ANDROID_IMAGE_WIDTH_TABLET("SEARCH_97901", "C"),

    /**
     * Real name is "SEARCH_98646". It defaults to "C" like its neighbours.
     */
    SX_ANDROID_CLICK_TO_ATF_ADJUSTMENT("SEARCH_98646", "C"),

    /** Search Android Remove View Toggle Button weblab */
    SX_ANDROID_REMOVE_VIEW_TOGGLE("SEARCH_96231", "C"),

    /** Search Android Remove Split View weblab */
    SX_ANDROID_REMOVE_SPLIT_VIEW("SEARCH_96232", "C"),

    /** Search ISS SessionID launch*/
    SEARCH_ISS_SESSIONID_LAUNCH("SEARCH_ISS_97138", "C"),

    /**
     * PBX Top Slot Android weblab
     */
    SX_PBX_TOP_SLOT("SX_ANDROID_PBX_TOP_SLOT_96950", "C"),

    /**
     * Search Android Compression of AC  Errors weblab
     */
    SX_ANDROID_ADD_JSON_ERROR_RESPONSE("SEARCH_99638", "C"),
    /**
     * This pair shares the "SEARCH_FSD_" prefix. The "_BIA" entry is a separate weblab,
     * "SEARCH_FSD_140422".
     */
    SX_MSHOP_ANDROID_MERCHANT_SOLD_BY_INFO("SEARCH_FSD_99956", "C"),
    SX_MSHOP_ANDROID_MERCHANT_SOLD_BY_INFO_BIA("SEARCH_FSD_140422", "C"),

    /**
     * Search S-hyphen-Square user to look up product on the phone weblab
     */
    SX_ANDROID_PHONE_SSNAP_SEARCH("SEARCH_97275", "C"),
    /**
     * The four SSNAP entries here are independent weblabs under the phone comment above. Their
     * numbers are not in declaration order; for example, the phone beta program, "SEARCH_128553",
     * sorts before the tablet entry.
     */
    SX_ANDROID_TABLET_SSNAP_SEARCH("SEARCH_128558", "C"),
    SX_ANDROID_TABLET_SSNAP_SEARCH_IDLE_PREFETCHING("SEARCH_138117", "C"),
    SX_ANDROID_PHONE_SSNAP_SEARCH_BETA_PROGRAM("SEARCH_128553", "C"),

    /** Search run a query to remove 5K suggestions from disk */
    SX_ANDROID_SEARCH_SUGGESTIONS_CACHE_REMOVAL("SEARCH_111009", "C"),

    /**
     * Search S-hyphen-Square user to look up product on the phone weblab
     */
    SX_ANDROID_PHONE_SSNAP_PREWARM("SEARCH_106093", "C"),


    /**
     * Real name is "SEARCH_152479". It defaults to "C".
     */
    SX_ANDROID_PHONE_SEPARATE_SORT_FROM_FILTERS("SEARCH_152479", "C"),

    /**
     * Search prefetching weblab
     */
    SX_DISABLE_SEARCH_PREFETCHING("SEARCH_157405", "C"),

    /**
     * The first two real names equal their constant names. The third adds a numeric suffix,
     * "_141363", which a lookup must include.
     */
    MOZART_MSHOP_COP_123842("MOZART_MSHOP_COP_123842", "C"),
    I18NMOBILE_LOP_REGRESSION_140195("I18NMOBILE_LOP_REGRESSION_140195", "C"),
    MOZART_MSHOP_IN_HI_IN("MOZART_MSHOP_IN_HI_IN_141363", "C"),

    /**
     * Scope the search to the Campus. For some products, this also ensures that the user can search only local storefronts
     */
    MSHOP_CAMPUS_INSTANT_PICKUP_SCOPE_SEARCH("CAMPUS_BLUTO_MOBILE_SCOPE_SEARCH_95623", "C"),
    /**
     * End SX changes
     **/

    /**
     * Alexa Shopping Weblabs
     */

    MSHOP_ANDROID_ALEXA_SHOPPING_LAUNCH("MSHOP_ANDROID_ALEXA_139566", "C"),

    /** Alexa Mobile Client Weblab to enable receipt of downchannel directives */
    MSHOP_ALEXA_CLIENT_DOWNCHANNEL_LAUNCH("MSHOP_ALEXA_CLIENT_DOWNCHANNEL_LAUNCH_156057", "C"),

    /** Weblab frontloaded for the Alexa Shopping app */
    MSHOP_ANDROID_ALEXA_LAUNCH("MSHOP_ANDROID_ALEXA_LAUNCH_101006", "C"),

    /** Relaunch of Alexa EULA in Alexa shopping**/
    MSHOP_ANDROID_ALEXA_EULA_EXPERIMENT("MSHOP_ANDROID_ALEXA_EULA_EXPERIMENT_122719", "C"),

    /** EULA status treatment for Alexa Shopping**/
    MSHOP_ANDROID_ALEXA_EULA_STATUS("MSHOP_ANDROID_ALEXA_EULA_STATUS_123624", "C"),

    /**
     * Mobile Shopping Launch Weblabs
     **/
    CN_MOBILE_JP_SBD_ANDROID("CN_MOBILE_JP_SBD_ANDROID_101773", "C"),

    /**
     * Elevated Grid av2 weblabs
     */
    SX_ELEVATED_GRID_V2("SEARCH_104404", "C"),
    /**
     * The three elevated-grid entries map to unrelated numbers. Only the first matches the
     * "SEARCH_" style of the comment above; the second is "SEARCH_MSHOP_IN_APS_111201".
     */
    APS_SX_ELEVATED_GRID_V2("SEARCH_MSHOP_IN_APS_111201", "C"),
    SX_ELEVATED_GRID_V2_BUYING_PRICE_FONT("SEARCH_113535", "C"),

    /**
     * KOKO weblabs
     */
    KOKO_BETA("KOKO_107848", "C"),
    /**
     * Beta and prod are two weblabs, "KOKO_107848" and "KOKO_107901". They are chosen by constant
     * name, not by any suffix in the real name.
     */
    KOKO_PROD("KOKO_107901", "C"),


    /**
     * The next three entries default to "T1" rather than "C", so getWeblab() passes "T1" to the
     * controller for them.
     */
    INTERNATIONAL_SHOPPING_EXPERIENCE_LAUNCH("AEE_EXPORT_EXPERIENCE_97479", "T1"),
    INTERNATIONAL_SHOPPING_EXPERIENCE_CHINESE_LAUNCH("AEE_EXPORT_EXPERIENCE_LOCALE_CN_112905", "T1"),
    INTERNATIONAL_SHOPPING_EXPERIENCE_DEUTSCH_LAUNCH("AEE_EXPORT_EXPERIENCE_LOCALE_DE_112908", "T1"),
    /**
     * Unlike the three locale entries above, this one defaults to "C".
     */
    INTERNATIONAL_SHOPPING_EXPERIENCE_PORTUGUESE_LAUNCH("AEE_EXPORT_EXPERIENCE_LOCALE_PT_132888", "C"),
    AEE_EXPORT_EXPERIENCE_MASH_129252("AEE_EXPORT_EXPERIENCE_MASH_129252", "C"),

    /**
     * Weblab to enable desktop links for Android for AU marketplace
     **/
    AMAZON_WORLD_MSHOP_ANDROID_AU("AEE_MSHOP_AU_GATING_109436", "C"),

    /**
     * Kelly Covert Style Traffic weblabs
     */
    KELLY_AUTOMOTIVE_NATIVE_121472("KELLY_AUTOMOTIVE_NATIVE_121472", "C"),
    /**
     * This entry's real name equals its constant name, so either spelling finds it.
     */
    KELLY_MUSICALINSTR_NATIVE_121478("KELLY_MUSICALINSTR_NATIVE_121478", "C"),

    /** AEE Tramway */
    AEE_TRAMWAY_131715("AEE_TRAMWAY_131715", "T1"),

    /**
     * These three entries default to "T1", the same as the tramway entry above.
     */
    AEE_SUNRISE_AE_145693("AEE_SUNRISE_AE_145693", "T1"),
    AEE_SUNRISE_SA_145696("AEE_SUNRISE_SA_145696", "T1"),
    AEE_SUNRISE_EG_145694("AEE_SUNRISE_EG_145694", "T1"),

    /** TRAMWAY Store by Device for GNO */
    TRAMWAY_GNO_SBD_133751("TRAMWAY_GNO_SBD_133751", "C"),
    /**
     * Each store-by-device entry's real name equals its constant name. All default to "C".
     */
    TRAMWAY_GNO_SBD_133752("TRAMWAY_GNO_SBD_133752", "C"),
    TRAMWAY_GNO_SBD_133753("TRAMWAY_GNO_SBD_133753", "C"),
    TRAMWAY_GNO_SBD_133754("TRAMWAY_GNO_SBD_133754", "C"),
    TRAMWAY_GNO_SBD_133755("TRAMWAY_GNO_SBD_133755", "C"),
    TRAMWAY_GNO_SBD_133757("TRAMWAY_GNO_SBD_133757", "C"),
    TRAMWAY_GNO_SBD_133758("TRAMWAY_GNO_SBD_133758", "C"),
    TRAMWAY_GNO_SBD_133759("TRAMWAY_GNO_SBD_133759", "C"),
    TRAMWAY_GNO_SBD_133760("TRAMWAY_GNO_SBD_133760", "C"),
    TRAMWAY_GNO_SBD_133761("TRAMWAY_GNO_SBD_133761", "C"),
    TRAMWAY_GNO_SBD_133762("TRAMWAY_GNO_SBD_133762", "C"),
    TRAMWAY_GNO_SBD_133763("TRAMWAY_GNO_SBD_133763", "C"),
    TRAMWAY_GNO_SBD_133764("TRAMWAY_GNO_SBD_133764", "C"),

    /** App Nav Images */
    APPNAV_AVATAR_HEADER_IMAGE("APPNAV_ANDROID_AVATAR_IMAGE_108464", "C"),

    /**
     * Real name is "APPNAV_ANDROID_LANGUAGE_140754". The constant name leaves out "ANDROID".
     */
    APPNAV_GNO_LANGUAGE("APPNAV_ANDROID_LANGUAGE_140754", "C"),

    /** App Nav Avatar header Image Beta */
    APPNAV_BETA_AVATAR_HEADER_IMAGE("APPNAV_ANDROID_BETA_AVATAR_IMAGE_110466", "C"),

    /** Always allow mixed content in the embedded MASH webview */
    MASH_EMBEDDED_WEBVIEW_ALWAYS_ALLOW_MIXED_CONTENT("MASH_EMBEDDED_WEBVIEW_ALWAYS_ALLOW_MIXED_CONTENT_111706", "C"),

    /** Load APS upon first landing on hybrid search sites*/
    MSHOP_DEFAULT_TO_APS_ON_HYBRID_PAGE("SEARCH_110797", "C"),

    /** Nexus fire home call */
    MSHOP_ANDROID_HOME_CALL_VIA_NEXUS("MOBILE_HOME_CALL_EVENT_VIA_NEXUS_119857", "C"),

    /** Sign-in interstitial */
    MSHOP_ANDROID_SIGNIN_INTERSTITIAL("MSHOP_ANDROID_SIGNIN_INTERSTITIAL_112086", "C"),

    /** Mshop integration with Full MON Name */
    MSHOP_MAP_NAME("MSHOP_118551", "C"),

    /** Disable MSS fix */
    MSHOP_DISABLE_MSS_CHECKLOGIN("MSHOP_118557", "C"),

    /** Move the Status Badge to an more optimal location*/
    SX_STATUS_BADGE_LOCATION_UPDATE("SEARCH_117392", "C"),

    /** Cleanup logic and references to MSS */
    MSHOP_DISABLE_MSS_HOME_USER("MSHOP_119549", "C"),

    /** Rely on lifecycle
     * methods instead of data fragments to activate MASH behavior */
    MSHOP_PHONE_HOME_FROM_FRAGMENT("MSHOP_125358", "C"),
    /** Detail page latency improvements for CN */
    CN_SMASH_DETAILS_LATENCY("CNMOBILE_SMASH_ANDROID_DETAILS_LATENCY_119290", "C"),

    /** Launching SMILE */
    MSHOP_SMILE_LAUNCH("PLDN_MOBILE_APP_BETA_112429", "C"),

    /** Enable MBP for Amazon Smile */
    MSHOP_SMILE_MBP_LAUNCH("PLDN_MOBILE_APP_BETA_MBP_121607", "C"),

    /**
     * Enable app sunsetting
     */
    MSHOP_ENABLE_APPSUNSETTING("MSHOP_120132", "C"),

    /**
     * Enable OS level app sunsetting
     */
    MSHOP_ENABLE_OS_LEVEL_APPSUNSETTING("MSHOP_131042", "C"),

    /** Render http non secure pages */
    MSHOP_DISABLE_MIXED_MODE("MSHOP_121661", "C"),

    /** Treatment for product definition surfacing android */
    AB_MOBILE_ANDROID_SKIN("AB_MOBILE_ANDROID_SKIN_121740", "C"),

    /** Treatment for product definition surfacing android beta */
    AB_MOBILE_ANDROID_SKIN_BETA("AB_MOBILE_ANDROID_SKIN_BETA_124954", "C"),

    /** Augmenting PBS with Leshan, to get facets from leshan and display in PBS widget**/
    AB_MOBILE_ANDROID_PBS_FACETS("AB_MOBILE_ANDROID_PBS_FACETS_120341", "C"),

    /** AmazonBooks GNO entrypoint in Android*/
    MSHOP_AMAZONBOOKS("MSHOP_AMAZONBOOKS_116945", "C"),

    /** AmazonBooks beta entrypoint in Android*/
    MSHOP_AMAZONBOOKS_BETA("MSHOP_AMAZONBOOKS_BETA_123135", "C"),

    /** Beta AmazonBooks Program and Features URL for Android*/
    MSHOP_AMAZONBOOKS_PROGRAMS_AND_FEATURES_BETA("MSHOP_BETA_AMAZON_BOOKS_124093", "C"),

    /** AmazonBooks Program and Features URL for Android*/
    MSHOP_AMAZONBOOKS_PROGRAMS_AND_FEATURES("MSHOP_IHMCSXATHENAWEBSITE_FEATURE_120978", "C"),

    /** Chrome kitkat browser update for Amazon Books on Android**/
    AMAZON_BOOKS_ANDROID_CHROME_UPDATE("AMAZON_BOOKS_ANDROID_CHROME_UPDATE_140084", "C"),

    /** Cleanup old configurations for Mshop, i18nm */
    UNGOLIANT_CLEANUP_MSHOP("UNGOLIANT_CLEANUP_MSHOP_124771", "C"),

    /** Smash application start time logging cleanup */
    SMASH_APPLICATION_STARTUP_TYPE("SMASH_125364", "T1"),

    /** Pantry Cart page scoped search change for Apollo link drop on Android */
    MSHOP_PANTRY_SCOPED_SEARCH_FIX("MSHOP_PANTRY_SCOPED_SEARCH_FIX_128146", "C"),

    /** Pantry Wayfinder app savings badge */
    PANTRY_SHOW_SAVINGS("PANTRY_WAYFINDER_SHOW_SAVINGS_APP_126055", "C"),

    /** Business Preferred Products on Android */
    BUSINESS_PREFERRED_PRODUCTS_WIDGET("AB_MOBILE_ANDROID_PREFERRED_PRODUCTS_124037", "C"),

    /** FFS new universal flow for GNO/CA */
    FFS_MSHOP_MOBILE_ANDROID_ALL_ENABLED_136804("FFS_MSHOP_MOBILE_ANDROID_ALL_ENABLED_136804", "C"),

    /** Storyteller Widget for Android exp */
    ACE_ANDROID_MSHOP_STORYTELLER_WIDGET("ACE_ANDROID_MSHOP_STORYTELLER_WIDGET_138074", "C"),

    /** Storyteller ATF Freight Train Wizard for Android exp */
    STORYTELLER_ANDROID_FREIGHT_TRAIN_ATF("STORYTELLER_ANDROID_FREIGHT_TRAIN_ATF_138075", "C"),

    /** Storyteller BTF Freight Train Wizard for Android exp */
    STORYTELLER_ANDROID_FREIGHT_TRAIN_BTF("STORYTELLER_ANDROID_FREIGHT_TRAIN_BTF_138077", "C"),

    /** PantryWayfinder scoped search icon and search box changes */
    PW_SCOPED_SEARCH_ANDROID("PW_SCOPED_SEARCH_ANDROID_135776", "C"),

    /** Weblab to disable FLAG_ACTIVITY_REORDER_TO_FRONT in SSO launch intent. T1
     * Legacy T1 weblab; clean up the code once the launch completes.
     */
    MSHOP_DISABLE_FLAG_ACTIVITY_REORDER_TO_FRONT("MSHOP_DISABLE_FLAG_ACTIVITY_REORDER_TO_FRONT_140910", "T1"),

    /** Not setting keep history stack false while navigating to MSS and removing T1 usage of homeLaunchBehavior setting.
     * Legacy T1 weblab; clean up the code once the launch completes.
     */
    MSHOP_DEFAULT_KEEP_HISTORY_STACK_TO_TRUE("MSHOP_DEFAULT_KEEP_HISTORY_STACK_TO_TRUE_140945", "T1"),

    /** Amazon Shopping App Persistent SSO migrating to CS5 redirection on Android */
    MSHOP_CS5_REDIRECTION_BETA("MSHOP_CS5_132335", "C"),
    /**
     * The non-beta real name is "MSHOP_HTTP_TO_HTTPS_132358" and does not contain "CS5". A lookup
     * by a "CS5" name finds only the beta entry above.
     */
    MSHOP_CS5_REDIRECTION("MSHOP_HTTP_TO_HTTPS_132358", "C"),

    /** I18NM Nougat latency */
    I18NM_NOUGAT_LATENCY("I18NM_NOUGAT_LATENCY_154251", "C"),

    /** Plot the list button in the action bar as a button in new deep dive */
    LIST_ACTION_BAR_BETA("APPNAV_ANDROID_BETA_LIST_ACTION_BAR_154439", "C"),
    /**
     * The beta real name, "..._154439", and the non-beta one, "..._154472", differ in position as
     * well as number. "BETA" follows "ANDROID_" in the real name, not the end as in the constant
     * name.
     */
    LIST_ACTION_BAR("APPNAV_ANDROID_LIST_ACTION_BAR_154472", "C"),

    /** Pantry Facet weblab supporting Oasis, production and test */
    OASIS_PANTRY_FACET("OASIS_PANTRY_FACET_ANDROID_153704", "C"),

    /*
     * Weblabs whose id is their own name; each starts in control.
     */
    A9VS_ANDROID_BOUNDING_BOX_IN("A9VS_ANDROID_BOUNDING_BOX_IN", "C"),
    A9VS_ANDROID_BOUNDING_BOX_NON_IN("A9VS_ANDROID_BOUNDING_BOX_NON_IN", "C"),
    A9VS_ANDROID_ISS_PROMPT("A9VS_ANDROID_ISS_PROMPT", "C"),
    A9VS_ANDROID_LONDON_CALLING("A9VS_ANDROID_LONDON_CALLING", "C"),
    A9VS_ANDROID_MODES_V2("A9VS_ANDROID_MODES_V2", "C"),
    A9VS_ANDROID_MSHOP_STYLE_PERMISSIONS("A9VS_ANDROID_MSHOP_STYLE_PERMISSIONS", "C"),
    A9VS_ANDROID_PROMINENT_INGRESSES("A9VS_ANDROID_PROMINENT_INGRESSES", "C"),
    A9VS_ANDROID_STICKY_MODE("A9VS_ANDROID_STICKY_MODE", "C"),
    A9VS_ANDROID_STYLE_ISS_PROMPT("A9VS_ANDROID_STYLE_ISS_PROMPT", "C"),
    A9VS_ANDROID_STYLE_SNAP("A9VS_ANDROID_STYLE_SNAP", "C"),
    A9VS_ANDROID_STYLE_SNAP_BETA("A9VS_ANDROID_STYLE_SNAP_BETA", "C"),
    A9VS_ANDROID_STYLE_SNAP_EU5("A9VS_ANDROID_STYLE_SNAP_EU5", "C"),
    A9VS_GC_IM("A9VS_GC_IM", "C"),
    A9VS_IM_CN("A9VS_IM_CN", "C"),
    A9VS_NEW_AITL_FLOW("A9VS_NEW_AITL_FLOW", "C"),
    A9VS_PISA_CN("A9VS_PISA_CN", "C"),
    A9VS_UPLOAD_PHOTO("A9VS_UPLOAD_PHOTO", "C"),
    A9VS_VSS("A9VS_VSS", "C"),
    A9VS_WONKA("A9VS_WONKA", "C"),
    ANDROID_SCAN_IT_LANDING_PAGE_INTL_67430("ANDROID_SCAN_IT_LANDING_PAGE_INTL_67430", "C"),
    APPNAV_ANDROID_FAT_FINGER("APPNAV_ANDROID_FAT_FINGER", "C"),
    APPNAV_ANDROID_LINKTREE_MENU("APPNAV_ANDROID_LINKTREE_MENU", "C"),
    APPNAV_ANDROID_NEW_MENU("APPNAV_ANDROID_NEW_MENU", "C"),
    APPNAV_PRIME_DAY_DEALS("APPNAV_PRIME_DAY_DEALS", "C"),
    GELFLING_URL_CS("GELFLING_URL_CS", "C"),
    GELFLING_URL_GATEWAY("GELFLING_URL_GATEWAY", "C"),
    GELFLING_URL_OLP("GELFLING_URL_OLP", "C"),
    GELFLING_URL_UDP("GELFLING_URL_UDP", "C"),
    GELFLING_URL_YBH("GELFLING_URL_YBH", "C"),
    MRP_MSHOP_IN_75235("MRP_MSHOP_IN_75235", "C"),
    MSHOP_A9VS_SCANIT_FIREFLIES("MSHOP_A9VS_SCANIT_FIREFLIES", "C"),
    MSHOP_ANDROID_LOG_METRICS("MSHOP_ANDROID_LOG_METRICS", "C"),
    MSHOP_ANDROID_METRICS_SCHEMA("MSHOP_ANDROID_METRICS_SCHEMA", "C"),
    MSHOP_ANDROID_UK_FRESH_CART("MSHOP_ANDROID_UK_FRESH_CART", "C"),
    MSHOP_BR_MX_SIGN_IN_PROMPT("MSHOP_BR_MX_SIGN_IN_PROMPT", "C"),
    MSHOP_UNDERGROUND_EXPANSION("MSHOP_UNDERGROUND_EXPANSION", "C"),
    PRIME_GNO_MENU_ITEM("PRIME_GNO_MENU_ITEM", "C"),
    SMASH_ANDROID_PHONE_METRICS("SMASH_ANDROID_PHONE_METRICS", "C"),
    SX_SEARCH_ACTIVITY_GELFLING("SX_SEARCH_ACTIVITY_GELFLING", "C");

    /**
     * Assigned only in the constructor. The lookup map copies this value, upper-cased, as its key
     * when the holder initializes.
     */
    private String mWeblabName;
    /**
     * Passed unchanged to the controller as the fallback treatment. Most entries use "C"; a few
     * use "T1" or "T6".
     */
    private String mDefaultTreatment;

    /**
     * An enum constructor may not read the enum's own non-constant static fields, since they are
     * set after the constants. The name map is therefore kept in the nested holder and filled
     * after all constants exist.
     */
    Weblab(final String weblabName, final String defaultTreatment) {
        mWeblabName = weblabName;
        mDefaultTreatment = defaultTreatment;
    }

    /**
     * Returns the real name as declared, in its original case, not the upper-cased map key.
     */
    public String getWeblabName() {
        return mWeblabName;
    }
    /**
     * Returns the same default treatment that getWeblab() hands to the controller.
     */
    public String getDefaultTreatment() { return mDefaultTreatment; }

    /**
     * Returns the entry whose real weblab name matches the argument, ignoring case. The key is the
     * real name from the constructor, not the constant name. For example, "search_66891" finds
     * MSHOP_ANDROID_SORT_FILTER_BUTTONS, while "APPNAV_ANDROID_SKY" throws, because that entry's
     * real name is "APPNAV_ANDROID_SKY_73475". A null argument throws NullPointerException from
     * toUpperCase before the map is consulted. An unknown name throws IllegalArgumentException and
     * never returns null.
     */
    public static Weblab getWeblab(final String realWeblabName) {
        // The first call here initializes the holder, which builds the whole map. Both sides
        // upper-case with Locale.ENGLISH, so keys and queries fold the same way on every device.
        // Under the default locale, a Turkish setting would turn "i" into a dotted capital I, and
        // names containing "i" would miss.
        Weblab weblab = WeblabMapLazyHolder.MAP.get(realWeblabName.toUpperCase(Locale.ENGLISH));
        // ImmutableMap.get returns null for an absent key. This is the only miss case, since no
        // key maps to a null value.
        if (weblab == null) {
            throw new IllegalArgumentException("No such weblab name: " + realWeblabName);
        }
        return weblab;
    }

    /**
     * Each call asks the RedstoneWeblabController singleton for this entry's real name and default
     * treatment. Nothing is cached in the enum, so the result reflects whatever the controller
     * returns at call time.
     */
    public IMobileWeblab getWeblab() {
        return RedstoneWeblabController.getInstance().getWeblab(mWeblabName, mDefaultTreatment);
    }

    /** Lazy holder that will initialize the weblab name map when needed. */
    private static class WeblabMapLazyHolder {
        /**
         * Filled once in the static block below. It is reached only through getWeblab(String), so
         * the map is not built until the first lookup by name.
         */
        private static final Map<String, Weblab> MAP;
        static {
            // Guava's ImmutableMap.build() throws IllegalArgumentException on duplicate keys. Two
            // entries whose real names match ignoring case would therefore fail holder
            // initialization. Any later lookup then fails as well, not just the one for the
            // clashing name.
            ImmutableMap.Builder<String, Weblab> builder = ImmutableMap.builder();
            // values() follows declaration order, so the map lists entries in that order. Lookups
            // do not depend on it.
            for (final Weblab weblab : Weblab.values()) {
                // Keys are upper-cased so that getWeblab can match a name given in any case. A new
                // entry's real name must stay unique after upper-casing, not only as written.
                builder.put(weblab.mWeblabName.toUpperCase(Locale.ENGLISH), weblab);
            }
            // The built map is immutable and published through a static final field. The
            // class-initialization lock makes it visible to every thread without further
            // synchronization.
            MAP = builder.build();
        }
    }
}
