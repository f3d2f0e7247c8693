/*
 * Holds one pending set of CSM tag treatments in a lazily created shared instance.
 * markPageToBeTagged stores a page type and a treatment, either in the generic slot or in the page
 * slot. getCSMUrlAndClear turns these into a javascript: URL for the matching page and then wipes
 * all state, so each mark is used once.
 */
package com.amazon.mShop.skeletonLoader.utils;

import android.text.TextUtils;

import java.util.Optional;

public class CSMTagUtils {

    /**
     * Created on first getInstance call and reused after that.
     */
    private static CSMTagUtils mCSMTagUtils = null;
    private String mPageType;
    private boolean mShouldTag = false;
    private String mWeblabTreatment;
    private String mGenericWeblabTreatement;

    private CSMTagUtils() {
    }

    public static CSMTagUtils getInstance() {
        if (mCSMTagUtils == null) {
            mCSMTagUtils = new CSMTagUtils();
        }
        return mCSMTagUtils;
    }

    public void markPageToBeTagged(final String pageType,
                                   final String weblabTreatment,
                                   final Boolean isGenericWeblab) {
        // A later mark replaces the page type but keeps any treatment already held in the other
        // slot.
        mPageType = pageType;
        if (isGenericWeblab) {
            mGenericWeblabTreatement = weblabTreatment;
        } else {
            mWeblabTreatment = weblabTreatment;
        }
        mShouldTag = true;
    }

    /**
     * Empty when there is no generic treatment, so its tag is left out of the script. With "T3" it
     * yields " window.ue.tag('generic_skeleton_loader_T3');".
     */
    private String getGenericSKLCSM() {
        String genericSKLCSM = !TextUtils.isEmpty(mGenericWeblabTreatement)
                ? " window.ue.tag('generic_skeleton_loader_" + mGenericWeblabTreatement + "');"
                : "";
        return genericSKLCSM;
    }

    private String getSKLCSM() {
        String sklCSM = !TextUtils.isEmpty(mWeblabTreatment)
                ? " window.ue.tag('skeleton_loader_" + mWeblabTreatment + "');"
                : "";
        return sklCSM;
    }

    /**
     * Each tag runs only if window.ue.tag exists. The load mark through window.uex is guarded
     * separately, so it still fires when tagging is unavailable.
     */
    private String setCSMUrl() {
        return "javascript:(function(){ " +
                "if (window && window.ue && window.ue.tag) { " +
                getGenericSKLCSM() +
                getSKLCSM() +
                " }  " +
                "if (window && typeof window.uex === 'function') {  " +
                "window.uex('ld', 'skeleton_loader', { wb: 1 }); " +
                "} " +
                "})()";
    }

    public Optional<String> getCSMUrlAndClear(final String pageType) {
        String csmUrl = null;
        // The URL is built only when tags are pending and pageType matches the marked page.
        if (mShouldTag && pageType.equalsIgnoreCase(mPageType)
                && (!TextUtils.isEmpty(mGenericWeblabTreatement) || !TextUtils.isEmpty(mWeblabTreatment))) {
            // Example: after a "Gateway" mark with generic "T2" and no page treatment, a call with
            // "gateway" matches, since case is ignored, and the script holds only the generic tag.
            csmUrl = setCSMUrl();
        }
        // pageType must not be null. On a mismatch the state is kept for the marked page.
        if (pageType.equalsIgnoreCase(mPageType)) {
            mPageType = null;
            mShouldTag = false;
            mWeblabTreatment = null;
            mGenericWeblabTreatement = null;
        }
        // Empty when nothing was marked, both treatments are empty, or the page differs.
        return Optional.ofNullable(csmUrl);
    }
}
