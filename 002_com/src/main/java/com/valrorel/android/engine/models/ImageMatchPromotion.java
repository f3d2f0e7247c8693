package com.valrorel.android.engine.models;

/**
 * A promotion carried in an image match's tag: the page to open, the name shown for it and
 * whether it is opened at once.
 */
public class ImageMatchPromotion {
    private String mUrl;
    private String mDisplayName;
    private boolean mLaunchImmediately;

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setLaunchImmediately(boolean launchImmediately) {
        mLaunchImmediately = launchImmediately;
    }
}
