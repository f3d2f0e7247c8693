/*
 * Holds one flag per configurable property of an item, saying whether a skin currently overrides
 * it, plus the saved default visibility and layout params that such overrides replaced. The class
 * only stores these values: callers set a flag and save the default when they apply a skin value,
 * and read both back to restore the item. Image, click listener and status bar theme have flags
 * but no saved default here.
 */
package com.amazon.mShop.chrome.extensions;

import android.widget.RelativeLayout;

/**
 * Remembers which properties of one top nav item a configurable skin has changed, and the item's
 * own values from before, so they can be put back when the skin no longer changes them.
 */
class ChromeConfigTracker {
    private boolean mVisibilityConfigured;
    /**
     * Meaningful only while the visibility flag is set; until a caller saves a value it is 0,
     * which Android's View defines as VISIBLE.
     */
    private int mDefaultVisibility;
    private boolean mImageConfigured;
    private boolean mOnClickListenerConfigured;
    private boolean mLayoutConfigured;
    /**
     * Null until a caller saves the item's own layout params, so a restore that reads it earlier
     * gets null.
     */
    private RelativeLayout.LayoutParams mDefaultLayoutParams;
    private boolean mStatusBarThemeConfigured;

    boolean isVisibilityConfigured() {
        return mVisibilityConfigured;
    }

    void setVisibilityConfigured(final boolean configured) {
        mVisibilityConfigured = configured;
    }

    int getDefaultVisibility() {
        return mDefaultVisibility;
    }

    void setDefaultVisibility(final int visibility) {
        mDefaultVisibility = visibility;
    }

    boolean isImageConfigured() {
        return mImageConfigured;
    }

    void setImageConfigured(final boolean configured) {
        mImageConfigured = configured;
    }

    boolean isOnClickListenerConfigured() {
        return mOnClickListenerConfigured;
    }

    void setOnClickListenerConfigured(final boolean configured) {
        mOnClickListenerConfigured = configured;
    }

    boolean isLayoutConfigured() {
        return mLayoutConfigured;
    }

    void setLayoutConfigured(final boolean configured) {
        mLayoutConfigured = configured;
    }

    RelativeLayout.LayoutParams getDefaultLayoutParams() {
        return mDefaultLayoutParams;
    }

    void setDefaultLayoutParams(final RelativeLayout.LayoutParams layoutParams) {
        mDefaultLayoutParams = layoutParams;
    }

    boolean isStatusBarThemeConfigured() {
        return mStatusBarThemeConfigured;
    }

    void setStatusBarThemeConfigured(final boolean configured) {
        mStatusBarThemeConfigured = configured;
    }
}
