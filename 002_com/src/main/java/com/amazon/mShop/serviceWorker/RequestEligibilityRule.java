/*
 * Decides whether a service-worker request is left to the WebView instead of being refetched.
 * isIneligibleForInterception runs a fixed chain of checks with short-circuit OR, so the first
 * check that fails decides, and the later checks never run. Most checks log and record their own
 * metric when they reject, so a rejected request records at most one reason metric; a null
 * request, a null URL and the MASHUtil host check record none. The block lists are fixed static
 * tables.
 */
package com.amazon.mShop.serviceWorker;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.mash.util.MASHUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

class RequestEligibilityRule {
    /**
     * Compared by exact, case-sensitive equality with the URL path: "/service-worker.js" is
     * blocked, "/app/service-worker.js" is not.
     */
    private static final List<String> BLOCK_LISTED_URLS_PATHS =
            new ArrayList<>(Arrays.asList("/service-worker.js", "/service-worker-dbg.js"));

    /**
     * A parameter blocks only when its value equals the listed one: skipswc=1 blocks, while
     * skipswc=0 or no skipswc does not.
     */
    private static final Map<String, String> BLOCK_LISTED_URL_PARAMS =
            new HashMap<String, String>() {
                {
                    put("skipswc", "1");
                }
            };

    /**
     * OkHttp's Headers.get matches names ignoring case, and values are compared ignoring case, so
     * "service-worker: Script" is blocked.
     */
    private static final Map<String, String> BLOCK_LISTED_REQUEST_HEADERS =
            new HashMap<String, String>() {
                {
                    put("Service-Worker", "script");
                    put("x-amzn-skip-swc", "1");
                }
            };

    public static boolean isIneligibleForInterception(WebResourceRequest request) {
        // Counts as ineligible without logging or recording a metric.
        if (request == null || request.getUrl() == null) {
            return true;
        }

        final Uri url = request.getUrl();
        final Headers requestHeaders = Headers.of(request.getRequestHeaders());

        // Order matters: a POST carrying x-amzn-skip-swc: 1 is counted as swcNonGETRequest,
        // because the header check never runs.
        return isInvalidURL(url.toString())
                || !MASHUtil.isHttpsAmazonUrl(request.getUrl())
                || isNonGetRequestMethod(request.getMethod(), url)
                || containsBlockListedHeaders(requestHeaders, url)
                || isLikelyCrossOriginRequest(requestHeaders, url)
                || containsBlockListedParams(url)
                || isBlockListedUrlPath(url.getPath(), url);
    }

    private static boolean isNonGetRequestMethod(String method, Uri url) {
        // Ignores case, so "get" passes; a null method counts as non-GET, since
        // equalsIgnoreCase(null) is false.
        if (!"GET".equalsIgnoreCase(method)) {
            DebugUtil.Log.i("RequestEligibilityRule", "Non-Get method encountered: " + url);
            MShopServiceWorkerClientMetrics.recordValue("swcNonGETRequest");
            return true;
        }
        return false;
    }

    private static boolean isBlockListedUrlPath(String path, Uri url) {
        for (String blockListedPath : BLOCK_LISTED_URLS_PATHS) {
            if (blockListedPath.equals(path)) {
                DebugUtil.Log.i("RequestEligibilityRule", "Block-listed url encountered: " + url);
                MShopServiceWorkerClientMetrics.recordValue("swcBlockedURL");
                return true;
            }
        }
        return false;
    }

    private static boolean isInvalidURL(String url) {
        try {
            // Throws for a string with no scheme, or with a scheme the runtime has no handler for.
            new URL(url);
            return false;
        } catch (MalformedURLException malformedURLException) {
            DebugUtil.Log.w("RequestEligibilityRule", "Malformed URL encountered: " + url, malformedURLException);
            MShopServiceWorkerClientMetrics.recordValue("swcMalformedUrl");
            return true;
        }
    }

    private static boolean containsBlockListedParams(Uri url) {
        // Without a query no parameter can match, so the lookups are skipped.
        if (url.getQuery() == null || url.getQuery().isEmpty()) {
            return false;
        }

        for (Map.Entry<String, String> params : BLOCK_LISTED_URL_PARAMS.entrySet()) {
            if (params.getValue().equals(url.getQueryParameter(params.getKey()))) {
                DebugUtil.Log.i("RequestEligibilityRule", "Block-listed params encountered: " + url);
                MShopServiceWorkerClientMetrics.recordValue("swcBlockedParam");
                return true;
            }
        }

        return false;
    }

    private static boolean containsBlockListedHeaders(Headers requestHeaders, Uri url) {
        if (requestHeaders == null) {
            return false;
        }

        for (Map.Entry<String, String> headers : BLOCK_LISTED_REQUEST_HEADERS.entrySet()) {
            // An absent header gives null, and equalsIgnoreCase(null) is false, so a missing
            // header never blocks.
            if (headers.getValue().equalsIgnoreCase(requestHeaders.get(headers.getKey()))) {
                DebugUtil.Log.i("RequestEligibilityRule", "Block-listed header encountered: " + url);
                MShopServiceWorkerClientMetrics.recordValue("swcBlockedHeader");
                return true;
            }
        }

        return false;
    }

    /** Treats a missing, malformed or other-host referer as a likely cross-origin request. */
    private static boolean isLikelyCrossOriginRequest(Headers requestHeaders, Uri url) {
        final String refererInRequestHeader = requestHeaders.get("Referer");
        if (Util.isEmpty(refererInRequestHeader)) {
            DebugUtil.Log.i("RequestEligibilityRule", "Referer header not found : " + url);
            MShopServiceWorkerClientMetrics.recordValue("swcCORSRequest");
            return true;
        }
        try {
            final URL urlFromReferer = new URL(refererInRequestHeader);
            if (!urlFromReferer.getHost().equals(url.getHost())) {
                DebugUtil.Log.i("RequestEligibilityRule", "CORS request encountered: " + url);
                MShopServiceWorkerClientMetrics.recordValue("swcCORSRequest");
                return true;
            }
        } catch (Exception exception) {
            DebugUtil.Log.w(
                    "RequestEligibilityRule",
                    "Malformed referer URL encountered: "
                            + refererInRequestHeader
                            + " for url: "
                            + url);
            MShopServiceWorkerClientMetrics.recordValue("swcCORSRequest");
            return true;
        }
        return false;
    }

    private RequestEligibilityRule() {}
}
