package com.amazon.mShop.skeletonLoader.utils;

import com.amazon.core.services.weblab.Weblab;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.skeletonLoader.R;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableMap;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

public final class WebLabUtils {

    /**
     * Lookups are case-sensitive. A page type without a key gets "C" and no weblab is read or
     * triggered.
     */
    private static final Map<String, Integer> WEBLAB_GENERIC_MAP = new ImmutableMap.Builder<String, Integer>()
            .put("Gateway", R.id.MSHOP_SKELETON_LOADER_GENERIC_GATEWAY)
            .build();

    /*
      One weblab per page type
     */
    private static final Map<String, Integer> WEBLAB_MAP = new ImmutableMap.Builder<String, Integer>()
            .put("Gateway", R.id.MSHOP_SKELETON_LOADER_GATEWAY)
            .build();

    /**
     * Generic treatments T2 to T5 suppress triggering of the page weblab in
     * SkeletonLoaderImpl.show; "T1", "C" and null do not count.
     */
    private static final HashSet<String> GENERIC_WEBLAB_TREATMENTS =
            new HashSet<String>(Arrays.asList("T2", "T3", "T4", "T5"));

    public static Boolean isGenericWeblabTreatmentBucket(final String treatment) {

        return GENERIC_WEBLAB_TREATMENTS.contains(treatment);
    }

    /**
     * - Returns weblab treatment if mapping exists else control treatment (default)
     * - This does not trigger the weblab
     *
     * @param pageType pagetype for which weblab treatment is to be returned.
     * @return the weblab treatment, or C when no mapping exists
     **/
    public static String getWeblabTreatmentForPage(final String pageType) {
        Integer weblabResourceID = WEBLAB_MAP.get(pageType);

        if (weblabResourceID != null) {
            return getTreatment(weblabResourceID, false);
        }

        return "C";
    }

    public static String getGenericWeblabTreatmentForPage(final String pageType) {
        Integer weblabResourceID = WEBLAB_GENERIC_MAP.get(pageType);

        if (weblabResourceID != null) {
            return getTreatment(weblabResourceID, false);
        }

        return "C";
    }

    /**
     * triggerWeblab decides whether this read also records exposure. Both paths pass the weblab's
     * own default treatment and cache the result for app start.
     */
    public static String getTreatment(final int weblabResourceID, final boolean triggerWeblab) {
        Weblab weblab = Weblabs.getWeblab(weblabResourceID);
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        if (triggerWeblab) {
            return weblabService.getTreatmentAndCacheForAppStartWithTrigger(weblab.getName(), weblab.getDefaultTreatment());
        } else {
            return weblabService.getTreatmentAndCacheForAppStartWithoutTrigger(weblab.getName(), weblab.getDefaultTreatment());
        }
    }

    /**
     * - Logs the exposure to WebLab if mapping exists for the passed pagetype.
     * - Returns weblab treatment if mapping exists else control treatment (default)
     * - This triggers the weblab
     *
     * @param pageType pagetype for which weblab treatment is to be returned.
     * @return trigger weblab and return
     **/
    public static String getWeblabTreatmentAndTriggerForPage(final String pageType) {
        // An unmapped page type returns "C" without triggering any weblab.
        Integer weblabResourceID = WEBLAB_MAP.get(pageType);
        if (weblabResourceID != null) {
            return getTreatment(weblabResourceID, true);
        }
        return "C";
    }


    /**
     * Same mapping as getGenericWeblabTreatmentForPage, but triggers; an unmapped page type
     * returns "C" and triggers nothing.
     */
    public static String getGenericWeblabTreatmentAndTriggerForPage(final String pageType) {
        Integer weblabResourceID = WEBLAB_GENERIC_MAP.get(pageType);
        if (weblabResourceID != null) {
            return getTreatment(weblabResourceID, true);
        }
        return "C";
    }

    /**
     * The metric helpers read this without triggering; in the shown code only
     * SkeletonLoaderImpl.init triggers it.
     */
    public static String getMinervaLoggingWeblabTreatment(boolean triggerWeblab) {
        return getTreatment(R.id.MSHOP_SKELETON_LOADER_AMAZON_MINERVA_LOGGING, triggerWeblab);
    }

    private WebLabUtils() {
    }
}
