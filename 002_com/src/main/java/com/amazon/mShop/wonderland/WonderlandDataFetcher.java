/*
 * Builds the Volley request that fetches Wonderland card data and logs its timing to the metrics
 * logger. createServiceCallRequest asks createFetchingUrl for a URL built from the current
 * marketplace and application locale. It wraps that URL in a Gson request that attaches the raw
 * network response to the parsed result. Success or failure then goes to the caller's listener
 * after cache-hit or network-time metrics are logged. A debug-only extra query value can be set
 * beforehand through setDatecatTime, and it is read again every time a URL is built.
 */
package com.amazon.mShop.wonderland;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.actionBar.AppChromeNexusMetricsLogger;
import com.amazon.mShop.chrome.network.GsonRequest;
import com.amazon.mShop.chrome.network.RequestQueueManager;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.wonderland.model.WonderlandResponse;
import com.amazon.shopkit.service.localization.Localization;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.util.Locale;

import javax.annotation.Nonnull;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WonderlandDataFetcher {

    // Constants
    private final String API_VALUE = "1";

    // Members
    @Nonnull
    private final LogMetricsUtil mLogMetricsUtil;
    @Nonnull
    private final RequestQueueManager mRequestQueueManager;
    @Nonnull
    private final Localization mLocalizationService;
    /**
     * Extra query value that is appended only in debug builds. Null or empty means it is not
     * appended. It is read on each URL build, so a new value applies to the next request created.
     */
    private String datecatTime;

    /**
     * API Listener interface for controller to handle responses received by controller. It will
     * send either of the event back to controller when server call started from controller
     * successful or failed.
     */
    public interface WonderlandDataFetcherListener {
        /**
         * Called with the parsed response when the server call succeeds.
         */
        void onDataReceived(WonderlandResponse wonderlandResponse);

        /**
         * Method that handles errors on server call execution failure.
         */
        void onErrorResponse(VolleyError volleyError);
    }

    /**
     * Req url constants
     */
    protected static final String API_URL_FORMAT = "%s://%s/api/marketplaces/%s/wonderland"
            + "?slotId=%s" + "&locale=%s" + "&version=%s";
    protected static final String SERVICE_URL = "api.example";
    protected static final String SERVICE_URL_BETA = "api-beta.example";
    private static final String DEFAULT_SLOT_ID = "wonderland_cards_slot_android";
    private static final String HTTPS = "https";

    @Inject
    public WonderlandDataFetcher(
            RequestQueueManager requestQueueManager,
            Localization localizationService,
            LogMetricsUtil logMetricsUtil) {
        mLocalizationService = localizationService;
        mRequestQueueManager = requestQueueManager;
        mLogMetricsUtil = logMetricsUtil;
    }

    /**
     * Returns null when createFetchingUrl returns null, which happens when the marketplace or the
     * application locale is unavailable. Otherwise it returns a configured request that this
     * method does not enqueue.
     */
    public Request createServiceCallRequest(final WonderlandDataFetcherListener listener, final boolean isBetaDebug) {
        Request request = null;

        String fetchingUrl = createFetchingUrl(isBetaDebug);
        if (fetchingUrl != null) {
            // Captured when the request object is built. The success latency therefore covers
            // queue waiting and all retries. It also covers the listener's own onDataReceived
            // work, because the metric is logged after that call.
            long startTime =  System.currentTimeMillis();
            request = new GsonRequest<WonderlandResponse>(fetchingUrl, WonderlandResponse.class, null, new Response.Listener<WonderlandResponse>() {
                @Override
                public void onResponse(WonderlandResponse wonderlandResponse) {
                    // The network response is available here only because parseNetworkResponse
                    // below copied it onto the parsed result.
                    logNetworkMetricsIfAvailable(wonderlandResponse.getNetworkResponse());
                    listener.onDataReceived(wonderlandResponse);
                    mLogMetricsUtil.logTimerMetrics(
                            WonderlandEvent.WND_JSON_FETCH_LATENCY.toString(),
                            System.currentTimeMillis() - startTime,
                            AppChromeNexusMetricsLogger.MetricType.UNDEFINED,
                            AppChromeNexusMetricsLogger.Category.MAIN_MENU);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a timeout Volley leaves networkResponse null, and the helper then logs
                    // nothing.
                    logNetworkMetricsIfAvailable(volleyError.networkResponse);
                    listener.onErrorResponse(volleyError);
                }
            }) {
                @Override
                protected Response<WonderlandResponse> parseNetworkResponse(NetworkResponse response) {
                    // Attaching is skipped when parsing produced no result object.
                    Response<WonderlandResponse> parsed = super.parseNetworkResponse(response);
                    if (parsed.result != null) {
                        parsed.result.setNetworkResponse(response);
                    }
                    return parsed;
                }
            };

            /**Default retry policy mechanism*/
            final int timeoutMs = 2500;
            // Volley's DefaultRetryPolicy makes one attempt plus up to four retries. With a
            // multiplier of 1.0 it adds the current timeout to itself on each retry, so the
            // per-attempt timeouts run 2500, 5000, 10000, 20000 and 40000 ms.
            RetryPolicy retryPolicy = new DefaultRetryPolicy(timeoutMs, 4, 1.0F);
            request.setRetryPolicy(retryPolicy);
        }
        return request;
    }

    private void logNetworkMetricsIfAvailable(NetworkResponse networkResponse) {
        if (networkResponse != null) {
            // Volley sets notModified for a 304 answer, which is counted as a cache hit instead of
            // being timed.
            if (networkResponse.notModified) {
                mLogMetricsUtil.logMetrics(WonderlandEvent.WND_CACHE_HIT.toString(),
                        AppChromeNexusMetricsLogger.MetricType.UNDEFINED,
                        AppChromeNexusMetricsLogger.Category.MAIN_MENU);
            } else {
                mLogMetricsUtil.logTimerMetrics(
                        WonderlandEvent.WND_NETWORK_TIME.toString(),
                        networkResponse.networkTimeMs,
                        AppChromeNexusMetricsLogger.MetricType.UNDEFINED,
                        AppChromeNexusMetricsLogger.Category.MAIN_MENU);
            }
        }
    }

    /**
     * isBetaDebug is unboxed at the branch, so a null Boolean throws NullPointerException.
     * createServiceCallRequest passes a primitive, so its calls always supply a value.
     */
    protected String createFetchingUrl(Boolean isBetaDebug) {
        Marketplace marketplace = mLocalizationService.getCurrentMarketplace();
        Locale currentAppLocale = mLocalizationService.getCurrentApplicationLocale();
        String fetchingUrl = null;
        if (marketplace != null && currentAppLocale != null) {
            String serviceUrl;
            String protocol;
            if (isBetaDebug) {
                protocol = HTTPS;
                serviceUrl = isBetaDebug ? SERVICE_URL_BETA : SERVICE_URL;
            } else {
                protocol = HTTPS;
                serviceUrl = SERVICE_URL;
            }
            String slotId = DEFAULT_SLOT_ID;

            String marketplaceId = marketplace.getObfuscatedId();
            // Locale.toString gives the underscore form, for example en_US, not a hyphenated BCP
            // 47 tag.
            String languageTag = currentAppLocale.toString();
            String apiVersion = API_VALUE;

            fetchingUrl = String.format(API_URL_FORMAT,
                    protocol, serviceUrl, marketplaceId, slotId,
                    languageTag, apiVersion);
            // The value is appended without URL encoding, so it must already be safe to place in a
            // query string.
            if(DebugSettings.DEBUG_ENABLED && datecatTime != null && datecatTime.length() != 0) {
                // Optional date override used to force strategies for easier testing
                fetchingUrl = fetchingUrl + "&datecat=" + datecatTime;
            }
        }
        return fetchingUrl;
    }

    /**
     * Takes effect on the next URL build. Passing null or an empty string stops the parameter from
     * being appended.
     */
    public void setDatecatTime(String newDatecatTime) {
        datecatTime = newDatecatTime;
    }
}
