package com.amazon.mShop.deferredDeeplink;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the deferred deep link out of an install referrer: URL encoded parameters such as
 * "url=https%3A%2F%2Fwww.example.com%2Fdp%2FB0&timestamp=03-04-2018_01-46-57-0800".
 */
class InstallReferrerUtility {

    static final String URL = "url";
    static final String TIMESTAMP = "timestamp";

    /**
     * @throws IllegalArgumentException when the referrer does not give both the url and the click
     *                                  time
     */
    DeferredDeepLinkData extractDeferredDeepLink(final String intentDataString) throws IllegalArgumentException {
        if (TextUtils.isEmpty(intentDataString)) {
            throw new IllegalArgumentException("No install referrer");
        }
        final Uri referrer = Uri.parse("?" + intentDataString);
        final String url = referrer.getQueryParameter(URL);
        final String timestamp = referrer.getQueryParameter(TIMESTAMP);
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(timestamp)) {
            throw new IllegalArgumentException("The install referrer holds no deferred deep link: " + intentDataString);
        }
        return new DeferredDeepLinkData(url, timestamp);
    }
}
