package com.amazon.mobile.mash.constants;

/**
 * Keys that web screens share in intents and arguments.
 */
public final class WebConstants {
    private static final String WEB_VIEW_URL_KEY = "webViewUrl";

    private WebConstants() {
    }

    /**
     * The extra that carries the URL a web screen opens.
     */
    public static String getWebViewUrlKey() {
        return WEB_VIEW_URL_KEY;
    }
}
