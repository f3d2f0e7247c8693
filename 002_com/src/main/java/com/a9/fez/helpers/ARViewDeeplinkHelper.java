package com.a9.fez.helpers;

import android.os.Bundle;

/**
 * Holds the parameters that the AR screen was opened with (the activity's extras or the
 * navigation's arguments). A deep link into the AR view brings them under the keys below; the
 * details page's launch brings none of them, so the screen counts as not deep-linked.
 */
public class ARViewDeeplinkHelper {

    static final String KEY_FROM_DEEPLINKING = "KEY_FROM_DEEPLINKING";
    static final String KEY_ASIN = "asin";
    static final String KEY_ORIENTATION = "orientation";
    static final String KEY_CATEGORY = "category";
    static final String KEY_FALLBACK_URL = "fallbackURL";
    static final String KEY_QUERY_IDS = "queryIds";
    static final String KEY_REFMARKER = "ref";

    private static ARViewDeeplinkHelper sInstance;

    private boolean mFromDeeplink;
    private String mAsin;
    private String mOrientation;
    private String mCategory;
    private String mFallbackURL;
    private String mQueryIds;
    private String mRefmarker;

    public static synchronized ARViewDeeplinkHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ARViewDeeplinkHelper();
        }
        return sInstance;
    }

    /**
     * Reads the parameters of the screen's launch; a null bundle clears them.
     */
    public void init(Bundle params) {
        final Bundle bundle = params != null ? params : new Bundle();
        mFromDeeplink = bundle.getBoolean(KEY_FROM_DEEPLINKING, false);
        mAsin = bundle.getString(KEY_ASIN);
        mOrientation = bundle.getString(KEY_ORIENTATION);
        mCategory = bundle.getString(KEY_CATEGORY);
        mFallbackURL = bundle.getString(KEY_FALLBACK_URL);
        mQueryIds = bundle.getString(KEY_QUERY_IDS, "");
        mRefmarker = bundle.getString(KEY_REFMARKER, "");
    }

    public boolean didAppStartFromDeeplink() {
        return mFromDeeplink;
    }

    public String getASIN() {
        return mAsin;
    }

    public String getOrientation() {
        return mOrientation;
    }

    public String getFallbackURL() {
        return mFallbackURL;
    }

    public String getQueryIds() {
        return mQueryIds;
    }

    public String getRefmarker() {
        return mRefmarker;
    }

    /**
     * Hands the deep link's product, orientation and category to the AR fragment under the keys
     * that it reads.
     */
    public void putDeeplinkParamsInFragmentBundle(Bundle bundle) {
        bundle.putBoolean(KEY_FROM_DEEPLINKING, mFromDeeplink);
        bundle.putString("arasin", mAsin);
        bundle.putString("orientation", mOrientation);
        bundle.putString("KEY_CATEGORY", mCategory);
    }
}
