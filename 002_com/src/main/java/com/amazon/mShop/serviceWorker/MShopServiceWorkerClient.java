/*
 * Serves the requests that Android's service worker passes to the app by fetching them again
 * through one OkHttp client held by each instance. shouldInterceptRequest first asks
 * RequestEligibilityRule whether to act at all; a rejected request gets null, and an accepted one
 * is converted to an OkHttp request, executed synchronously, and converted back into a
 * WebResourceResponse. Metrics are recorded at entry, on rejection and on success, and any
 * exception on the way becomes a network-error response.
 */
package com.amazon.mShop.serviceWorker;

import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.amazon.mShop.serviceWorker.adapter.OkHttpResponseToWebResourceResponseAdapter;
import com.amazon.mShop.serviceWorker.adapter.WebResourceRequestToOkHttpRequestAdapter;
import com.amazon.mShop.serviceWorker.util.WebResourceAndOkHttpObjectPrinter;
import com.amazon.mShop.util.DebugUtil;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MShopServiceWorkerClient extends ServiceWorkerClient {

    private final OkHttpClient okHttpClient;

    public MShopServiceWorkerClient() {
        // Built once per client. OkHttp does not follow redirects here, so a 3xx response goes to
        // the adapter rather than its target. A connect, read or write step slower than 5 seconds
        // throws, which lands in the catch below.
        okHttpClient =
                new OkHttpClient()
                        .newBuilder()
                        .addInterceptor(new MShopServiceWorkerClientOkHttpRequestInterceptor())
                        .followRedirects(false)
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .build();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
        // The try also wraps the eligibility check and both adapters, so a failure in any of them
        // yields the network-error response instead of propagating.
        try {
            long startTime = System.currentTimeMillis();

            DebugUtil.Log.i(
                    "MShopServiceWorkerClient",
                    "Service worker intercepted the request: "
                            + WebResourceAndOkHttpObjectPrinter.printWebResourceRequest(request));
            // Counted for every request, eligible or not, so this minus swcIneligibleRequest
            // roughly gives the number attempted.
            MShopServiceWorkerClientMetrics.recordValue("swcInterceptedRequest");

            if (RequestEligibilityRule.isIneligibleForInterception(request)) {
                DebugUtil.Log.i(
                        "MShopServiceWorkerClient",
                        "Non Eligible Request encountered: "
                                + WebResourceAndOkHttpObjectPrinter.printWebResourceRequest(
                                        request));
                MShopServiceWorkerClientMetrics.recordValue("swcIneligibleRequest");
                // Null tells the WebView to load the request itself.
                return null;
            }

            DebugUtil.Log.i("MShopServiceWorkerClient", "Intercepting eligible url: " + request.getUrl());

            final Request okHttpRequest =
                    WebResourceRequestToOkHttpRequestAdapter.getOkHttpRequest(request);
            DebugUtil.Log.d(
                    "MShopServiceWorkerClient",
                    "OkHttp Request is created: "
                            + WebResourceAndOkHttpObjectPrinter.printOkHttpRequest(okHttpRequest));

            final long okHttpStartTime = System.currentTimeMillis();
            // Blocking call; the request passes through the interceptor added in the constructor
            // before it is sent.
            Response okHttpResponse = okHttpClient.newCall(okHttpRequest).execute();
            final long delayOnOkHttp = System.currentTimeMillis() - okHttpStartTime;

            DebugUtil.Log.d(
                    "MShopServiceWorkerClient",
                    "Got okhttp response: " + okHttpResponse + " after " + delayOnOkHttp + "ms");

            final WebResourceResponse webResourceResponse =
                    OkHttpResponseToWebResourceResponseAdapter.getWebResourceResponse(
                            okHttpResponse);

            // Measured from the first line of the try, so logging and both conversions are
            // included: start 1000 and now 1240 records 240. Only the success path records it.
            long executionTime = System.currentTimeMillis() - startTime;
            DebugUtil.Log.d(
                    "MShopServiceWorkerClient",
                    "shouldInterceptRequest executed in "
                            + executionTime
                            + "ms with response: "
                            + WebResourceAndOkHttpObjectPrinter.printWebResourceResponse(
                                    webResourceResponse, request.getUrl().toString()));
            MShopServiceWorkerClientMetrics.recordValue("swcTotalExecutionTime", executionTime);
            return webResourceResponse;
        } catch (Exception exception) {
            DebugUtil.Log.w("MShopServiceWorkerClient", "Failed to load request: " + request.getUrl(), exception);
            return OkHttpResponseToWebResourceResponseAdapter.getNetworkErrorWebResourceResponse();
        }
    }
}
