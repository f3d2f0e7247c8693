package com.amazon.mShop.deferredDeeplink;

/**
 * The deferred deep link that an install referrer carries: the page to open, and when its link
 * was clicked.
 */
class DeferredDeepLinkData {

    private final String mUrl;
    private final String mTimestamp;

    /**
     * @param timestamp the click time, formatted as MM-dd-yyyy_HH-mm-ssZ
     */
    DeferredDeepLinkData(final String url, final String timestamp) {
        mUrl = url;
        mTimestamp = timestamp;
    }

    String getUrl() {
        return mUrl;
    }

    String getTimestamp() {
        return mTimestamp;
    }
}
