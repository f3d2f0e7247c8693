package com.amazon.mobile.mash.handlers;

import android.os.Build;
import android.webkit.WebResourceResponse;

import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mobile.mash.loggingframework.MASHLogger;
import com.amazon.mobile.mash.util.MASHLog;
import com.amazon.mobile.mash.weblab.WebLabUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for assisting in handling Local Load processing.
 */
final class LocalLoadHelper {
    private LocalLoadHelper() {
    }

    /**
     * Returns whether local loading should be forced for the url; it never is.
     */
    public static boolean shouldForceLocalLoading(final String url) {
        return false;
    }

    /**
     * Returns true if the url is a static asset url for MASH-Full asset
     */
    public static boolean shouldInterceptStaticAssetUrl(final String url) {
        // Exact match only. A null url throws NullPointerException.
        return url.equals("res://local/assets/mash-full.js");
    }

    /**
     * Returns true if the url is the url for the MASH master bundle
     */
    private static boolean isMASHAsset(final String url) {
        // The Cordova library path also contains this prefix, so it has to be excluded explicitly.
        return url.contains("/AmazonMobileMASH_AUI") && !isMASHCordovaAsset(url);
    }

    /**
     * Returns true if the url is MASH specific cordova asset.
     */
    private static boolean isMASHCordovaAsset(final String url) {
        return url.contains("/AmazonMobileMASH_AUI_CordovaLib");
    }

    /**
     * Returns true if the url uses an out-of-date GTE variant for MASH master bundle
     */
    public static boolean shouldFixStaleVariant(final String url) {
        // Both checks match substrings, so the marker may appear anywhere in the url. A null url
        // throws NullPointerException.
        return LocalLoadHelper.isMASHAsset(url)
                && url.contains("gte2_7_0");
    }

    /**
     * Function to creat a JavaScript WebResourceResponse with the given source code
     */
    public static WebResourceResponse creatWebResourceResponseFromCode(final String code) {
        final WebResourceResponse assetResource = new WebResourceResponse(
                "application/javascript",
                "utf-8",
                new ByteArrayInputStream(code.getBytes(Charset.defaultCharset())));
        // Response headers can only be set from API 21. On older versions the response goes out
        // without them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            assetResource.setResponseHeaders(getHeaders());
        }
        return assetResource;
    }

    /**
     * Creates a dummy asset resource in order to fill in for a dummy asset request
     */
    public static WebResourceResponse getDefaulAssetResource() {
        // Every caller gets this same script, whatever url it replaces.
        final String assetSourceCode = "eval(smash.bootstrap(null)); smash.initialize()";
        return creatWebResourceResponseFromCode(assetSourceCode);
    }

    /**
     * Null urls are recorded as the literal "NULL". Any failure while logging is caught and
     * logged, so it never reaches the caller.
     */
    static void logHandlerUsage(final String handlerClassName, final String pageUrl,
                                final String requestUrl) {
        try {
            final MASHLogger mashLogger = MASHLogger.getInstance();
            final Map<String, String> extraMetadata = new HashMap<>();
            extraMetadata.put("pageUrl", pageUrl == null ? "NULL" : pageUrl);
            extraMetadata.put("requestUrl", requestUrl == null ? "NULL" : requestUrl);
            mashLogger.recordLog(handlerClassName, "WebResourceHandlerUsage",
                    MLFLogger.MLFLogLevel.NON_CRITICAL, extraMetadata);
        } catch (final Throwable throwable) {
            // Don't crash the app if something bad happens when we log the handler usage
            MASHLog.e("LocalLoadHelper", "Failed to log handler usage", throwable);
        }
    }

    /**
     * Obtains the experiment treatment
     */
    static String getTreatment() {
        return WebLabUtil.getTreatmentWithTrigger("MASH_ANDROID_547599","C");
    }

    /**
     * Gets the web response header.
     * @return The web response header map.
     */
    private static Map<String, String> getHeaders() {
        // Any origin may read the script, and it is marked no-cache so it is not reused from
        // cache.
        final Map<String, String> headers = new HashMap<>();
        headers.put("Access-Control-Allow-Origin", "*");
        headers.put("Pragma", "no-cache");
        headers.put("Cache-Control", "no-cache");
        return headers;
    }
}
