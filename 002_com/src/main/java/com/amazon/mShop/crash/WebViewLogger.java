package com.amazon.mShop.crash;

import com.google.common.collect.EvictingQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the last urls that the app's web views loaded, for crash reports.
 */
public final class WebViewLogger {

    static final int MAX_URLS = 10;

    private static final EvictingQueue<String> sUrls = EvictingQueue.create(MAX_URLS);

    private WebViewLogger() {
    }

    public static void logURL(String url) {
        synchronized (sUrls) {
            sUrls.add(String.valueOf(url));
        }
    }

    /**
     * @return The last urls loaded, oldest first.
     */
    public static List<String> getRecentURLs() {
        synchronized (sUrls) {
            return new ArrayList<>(sUrls);
        }
    }
}
