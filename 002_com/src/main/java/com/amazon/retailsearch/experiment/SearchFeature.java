/*
 * Declares search experiment flags, each carrying a phone and a tablet weblab feature name, and
 * resolves which treatment the current device gets. getFeatureName picks the name by device type;
 * getTreatmentTrigger returns that name directly when it is a LockedState name, otherwise asks the
 * weblab client from RetailSearchInitializer, falling back to C on any exception. Each constant is
 * member-injected while the enum class initializes, so whatever graph exists then supplies the
 * SearchDataSource used for logging.
 */
package com.amazon.retailsearch.experiment;

import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;
import com.amazon.retailsearch.di.RetailSearchDaggerGraphController;
import com.amazon.retailsearch.interaction.SearchDataSource;
import com.amazon.retailsearch.util.Utils;

import javax.inject.Inject;

public enum SearchFeature {

    /**
     * Arguments are phone name then tablet name; passing LockedState.C.name() as one of them pins
     * that device type to the control treatment without any weblab call, so this constant resolves
     * to C on tablets.
     */
    SX_MSHOP_ANDROID_CONSUMABLE_PRODUCT_VIEW("SX_MSHOP_ANDROID_CONSUMABLE_PRODUCT_VIEW", LockedState.C.name()),

    SX_ANDROID_SRDS_CLEAR_ALL("SX_MShop_Android_SRDS_Clear_All", LockedState.C.name()),

    SX_MSHOP_ANDROID_PAST_PURCHASE_WIDGET("SX_MSHOP_ANDROID_PAST_PURCHASE_WIDGET", LockedState.C.name()),

    SX_MSHOP_ANDROID_IMAGE_SPARKLE("SX_MSHOP_ANDROID_IMAGE_SPARKLE", LockedState.C.name()),

    /**
     * SX_MSHOP_ANDROID_TABLET_MOBILE_ADS below reverses the usual pattern: phones are pinned to C
     * while tablets query SX_mShop_Android_Tablet_Mobile_Ads. Constants passing the same real name
     * twice, such as SX_MSHOP_FIRE_TABLET_MOBILE_ADS, query the weblab on both device types.
     */
    SX_MSHOP_ANDROID_INBAND_IMAGE("SX_MSHOP_ANDROID_INBAND_IMAGE",
            LockedState.C.name()), SX_MSHOP_ANDROID_TEXT_SPARKLE(
            "SX_MSHOP_ANDROID_TEXT_SPARKLE", LockedState.C.name()), SX_MSHOP_ANDROID_PHONE_MOBILE_ADS(
            "SX_MSHOP_ANDROID_PHONE_MOBILE_ADS", LockedState.C.name()), SX_MSHOP_ANDROID_TABLET_MOBILE_ADS(
            LockedState.C.name(), "SX_mShop_Android_Tablet_Mobile_Ads"), SX_MSHOP_FIRE_TABLET_MOBILE_ADS(
            "SX_mShop_Fire_Tablet_Mobile_Ads", "SX_mShop_Fire_Tablet_Mobile_Ads"), SX_MSHOP_ANDROID_ADAPTIVE_SEARCH(
            "SX_mShop_Android_Adaptive_Search", LockedState.C.name()), SX_MSHOP_ANDROID_ADAPTIVE_NW_IMG_RES(
            "SX_MSHOP_ANDROID_ADAPTIVE_NW_IMG_RES", LockedState.C.name()), SX_MSHOP_ANDROID_SEARCH_RESULTS_CACHING(
            "SX_MSHOP_ANDROID_SEARCH_RESULTS_CACHING", LockedState.C.name()), SX_MSHOP_ANDROID_SEARCH_IMG_QUALITY(
            "SX_MSHOP_ANDROID_SEARCH_IMG_QUALITY", LockedState.C.name()), SX_MSHOP_ANDROID_KU_PRICING(
            "SX_MSHOP_ANDROID_KU_PRICING", LockedState.C.name()), SX_MSHOP_ISS_PREFETCHING_WIFI(
            "SX_MSHOP_ISS_PREFETCHING_WIFI", LockedState.C.name()), SX_MSHOP_SEARCH_BOX_PREFETCHING_WIFI(
            "SX_MSHOP_SEARCH_BOX_PREFETCHING_WIFI", LockedState.C.name()), SX_MSHOP_ISS_PREFETCHING_MOBILE(
            "SX_MSHOP_ISS_PREFETCHING_MOBILE", LockedState.C.name()), SX_MSHOP_SEARCH_BOX_PREFETCHING_MOBILE(
            "SX_MSHOP_SEARCH_BOX_PREFETCHING_MOBILE", LockedState.C.name()), SX_MSHOP_ANDROID_DDM(
            "SEARCH_DYNAMIC_DELIVERY_MESSAGE_FEATURE_69544", LockedState.C.name()), SX_MSHOP_ANDROID_SEARCH_DISCOUNT_STICKERS(
            "MSHOP_ANDROID_DISCOUNT_STICKERS", LockedState.C.name()), SX_MSHOP_ANDROID_SEARCH_SORT_AND_FILTER_AS_BUTTONS(
            "MSHOP_ANDROID_SORT_FILTER_BUTTONS", LockedState.C.name()), SX_MSHOP_ANDROID_SEARCH_SHOW_SUBCATEGORIES_IN_REFINEMENTS(
            "MSHOP_ANDROID_SUBCATEGORIES_REFINEMENT", LockedState.C.name()), SX_CONSUMABLE_PROMO_MESSAGE(
            "CONSUMABLE_PROMO_MESSAGE", LockedState.C.name()), SX_MSHOP_ANDROID_REFINEMENT_PREFETCHING(
            "SX_MSHOP_ANDROID_REFINEMENT_PREFETCHING", "SX_MSHOP_ANDROID_REFINEMENT_PREFETCHING"), SX_MSHOP_ANDROID_SEARCH_DEAL_BADGE(
            "MSHOP_ANDROID_DEAL_BADGE", LockedState.C.name()), SX_SEARCH_64722(
            "SEARCH_64722", LockedState.C.name()), SX_SEARCH_64770(
            "SEARCH_64770", LockedState.C.name()), SX_SEARCH_64767(
            "SEARCH_64767", LockedState.C.name()),SX_MSHOP_ANDROID_INLINE_IMPULSE("SX_MSHOP_ANDROID_INLINE_IMPULSE",
            LockedState.C.name()), SX_MSHOP_ANDROID_INLINE_IMPULSE_ADD_TO_CART_DISCOVERY(
            "SX_MSHOP_ANDROID_INLINE_IMPULSE_ADD_TO_CART_DISCOVERY", LockedState.C.name()), SX_MSHOP_ANDROID_INLINE_IMPULSE_SIMILAR_PRODUCTS_DISCOVERY(
            "SX_MSHOP_ANDROID_INLINE_IMPULSE_SIMILAR_PRODUCTS_DISCOVERY", LockedState.C.name()), SX_MSHOP_ANDROID_INLINE_IMPULSE_ADD_TO_CART_COLOR(
            "SX_MSHOP_ANDROID_INLINE_IMPULSE_ADD_TO_CART_COLOR", LockedState.C.name()), SX_MSHOP_ANDROID_INLINE_IMPULSE_ADD_TO_CART_CLOSE_IN_10SEC(
            "SX_MSHOP_ANDROID_INLINE_IMPULSE_ADD_TO_CART_CLOSE_IN_10SEC", LockedState.C.name()), SX_MSHOP_ANDROID_SEARCH_CASHBACK_BADGE(
            "MSHOP_ANDROID_CASHBACK_BADGE", LockedState.C.name()), SX_MSHOP_ANDROID_SEARCH_CSM_METRICS(
            "SX_MSHOP_ANDROID_SEARCH_CSM_METRICS", LockedState.C.name()), SX_MSHOP_SOFTLINES_SEARCH_RESULTS_REDESIGN(
            "SEARCH_SOFTLINES_RESULTS_REDESIGN", LockedState.C.name()), SX_MSHOP_SOFTLINES_GRID_VIEW_CLEANUP(
            "SEARCH_SOFTLINES_GRID_VIEW_CLEANUP", LockedState.C.name()), SEARCH_FRESH_BADGE_IN_GRID_VIEW(
            "SEARCH_FRESH_BADGE_IN_GRID_VIEW", LockedState.C.name()), SEARCH_MERCHANT_LOGO(
            "SEARCH_MERCHANT_LOGO", LockedState.C.name()), FSD_FIX_PHANTOM_ATC_MESSAGE(
            "FSD_FIX_PHANTOM_ATC_MESSAGE", LockedState.C.name()), SEARCH_FRESH_BADGE_IN_IMAGE_VIEW(
            "SEARCH_FRESH_BADGE_IN_IMAGE_VIEW", LockedState.C.name()), SX_MSHOP_LISTVIEW_FRICTION(
            "SX_MSHOP_LISTVIEW_FRICTION", "SX_MSHOP_LISTVIEW_FRICTION"), SX_OPTIMIZE_IMAGE_RESOLUTION(
            "SX_OPTIMIZE_IMAGE_RESOLUTION_PHONE", LockedState.C.name()), SX_WEBLAB_PIVOT_LOGGING(
            "SX_WEBLAB_PIVOT_LOGGING", "SX_WEBLAB_PIVOT_LOGGING"), SX_MSHOP_ANDROID_DISABLE_PRIME_MEMBER_PROMOTION_BADGE(
            "SX_MSHOP_ANDROID_DISABLE_PRIME_MEMBER_PROMOTION_BADGE", LockedState.C.name()), SX_MSHOP_ANDROID_NEW_VERSION_AVAILABLE(
            "SX_MSHOP_ANDROID_NEW_VERSION_AVAILABLE", LockedState.C.name()), SX_CONTENT_DRIVEN_BADGE_IN_NEW_LINE(
            "SX_CONTENT_DRIVEN_BADGE_IN_NEW_LINE", "SX_CONTENT_DRIVEN_BADGE_IN_NEW_LINE"), SX_LOC_UX_BOTTOM_SHEET_TABLET(
            "SX_LOC_UX_BOTTOM_SHEET_TABLET", "SX_LOC_UX_BOTTOM_SHEET_TABLET"), SX_LOC_UX_BOTTOM_SHEET(
            "SX_LOC_UX_BOTTOM_SHEET", LockedState.C.name()), SX_MSHOP_ANDROID_CHANGE_BEST_SELLER_UI(
            "SX_MSHOP_ANDROID_CHANGE_BEST_SELLER_UI", "SX_MSHOP_ANDROID_CHANGE_BEST_SELLER_UI"), SX_MSHOP_ANDROID_CHANGE_ASIN_ATTRIBUTE_LAYOUT(
            "SX_MSHOP_ANDROID_CHANGE_ASIN_ATTRIBUTE_LAYOUT", "SX_MSHOP_ANDROID_CHANGE_ASIN_ATTRIBUTE_LAYOUT"), SX_MSHOP_ANDROID_HIDE_RIB_WHILE_SCROLLING(
            "SX_MSHOP_ANDROID_HIDE_RIB_WHILE_SCROLLING", "SX_MSHOP_ANDROID_HIDE_RIB_WHILE_SCROLLING"), SX_MSHOP_ANDROID_SEARCH_AD_SIZE_LARGE_BANNER(
            "SX_MSHOP_ANDROID_SEARCH_AD_SIZE_LARGE_BANNER",
            "SX_MSHOP_ANDROID_SEARCH_AD_SIZE_LARGE_BANNER");
    /**
     * Experiment name reported to the search loader logger when SX_OPTIMIZE_IMAGE_RESOLUTION is
     * logged; it differs from that constant's own feature names.
     */
    private static final String SEARCH_71636 = "SEARCH_71636";

    /**
     * Treatment names that can be pinned in place of a weblab feature name; C is also the fallback
     * when the weblab call throws.
     */
    public static enum LockedState {
        C, T1, T2, T3, T4, T5
    }

    public static enum DeviceType {
        PHONE, TABLET
    }

    /**
     * Package-visible rather than private so the inject adapter can assign it directly; filled in
     * the constructor and read here by getTreatmentAndTriggerAndLog.
     */
    @Inject SearchDataSource searchDataSource;

    private final String tabletFeatureName;

    private final String phoneFeatureName;

    private SearchFeature(final String phoneFeatureName, final String tabletFeatureName) {
        // Injection runs for every constant while the enum class initializes, before the name
        // fields are set; if no graph exists yet, getGraph builds one from no modules.
        RetailSearchDaggerGraphController.inject(this);
        this.phoneFeatureName = phoneFeatureName;
        this.tabletFeatureName = tabletFeatureName;
    }

    /**
     * Depending on current device type, returns the name of the treatment for SearchFeature.
     *
     * @return tabletFeatureName or phoneFeatureName
     */
    public String getFeatureName() {
        // Only an exact TABLET match selects the tablet name; any other device type, including
        // null, falls back to the phone name. The device type is read on every call, not cached.
        return DeviceType.TABLET.equals(RetailSearchInitializer.getInstance().getDeviceType())
                ? tabletFeatureName
                : phoneFeatureName;
    }

    /**
     * Handles a few important cases
     *
     * For example, if the feature name is overidden by LockState.enum, then > return the enum LockedState.name() without calling the trigger
     * method. > call the Weblab TriggerClient for the current feature and return the treatment > if an exception is thrown, just return
     * LockedState.C.name()
     *
     * @return the treatment name
     */
    public String getTreatmentAndTrigger() {
        // Discards the triggered flag, so callers cannot tell a pinned or fallback C from a
        // weblab-assigned C.
        return getTreatmentTrigger().treatment;
    }

    /**
     * Returns the treatment name for the current feature and also logs it if necessary.
     *
     * @return treatment name
     */
    public String getTreatmentAndTriggerAndLog() {
        // Resolved once and reused, so the weblab is triggered a single time and the logged
        // treatment matches the returned one.
        final TreatmentTrigger treatmentTrigger = getTreatmentTrigger();
        // Logging applies only when this constant actually reached the weblab client, and only for
        // SX_OPTIMIZE_IMAGE_RESOLUTION; a pinned or fallback treatment is never logged.
        if (treatmentTrigger.triggered && this == SX_OPTIMIZE_IMAGE_RESOLUTION) {
            // Checking the pivot flag itself goes through getTreatmentAndTrigger, so it can
            // trigger SX_WEBLAB_PIVOT_LOGGING too; logging happens only when that flag resolves to
            // T1.
            if (LockedState.T1.name().equals(SX_WEBLAB_PIVOT_LOGGING.getTreatmentAndTrigger())) {
                // The logger may be absent; in that case the treatment is still returned without
                // logging.
                if (searchDataSource.getSearchLoaderLogger() != null) {
                    searchDataSource.getSearchLoaderLogger().logWeblab(SEARCH_71636, treatmentTrigger.treatment);
                }
            }
        }
        return treatmentTrigger.treatment;
    }

    /**
     * Example: SX_LOC_UX_BOTTOM_SHEET on a phone uses SX_LOC_UX_BOTTOM_SHEET, not a LockedState
     * name, so the weblab client is queried and triggered becomes true; on a tablet the name C is
     * returned as is with triggered false.
     */
    private TreatmentTrigger getTreatmentTrigger() {
        String treatment;
        boolean triggered = false;

        if (Utils.isEnumName(LockedState.class, getFeatureName())) {
            treatment = getFeatureName();
        } else {
            try {
                // A null anywhere along this chain throws NullPointerException, which the catch
                // below also handles.
                treatment = RetailSearchInitializer.getInstance().getSettings().getWeblabClient().getTreatmentAndTrigger(getFeatureName());
                // Set only after the client returns, so an exception leaves triggered false.
                triggered = true;
            } catch (final Exception e) {
                treatment = LockedState.C.name();
            }
        }
        return new TreatmentTrigger(treatment, triggered);
    }

    /**
     * Pairs the resolved treatment with whether the weblab client was actually called; being a
     * non-static inner class, each instance also refers to its constant.
     */
    public class TreatmentTrigger {

        public final String treatment;
        public final boolean triggered;

        public TreatmentTrigger(final String treatment, final boolean triggered) {
            this.treatment = treatment;
            this.triggered = triggered;
        }
    }
}
