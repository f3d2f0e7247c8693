package com.amazon.mShop.serviceWorker;

import android.webkit.CookieManager;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.platform.service.ShopKitProvider;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Application interceptor on the service-worker OkHttp client that adds WebView cookies and fixed
 * headers to every call.
 */
public class MShopServiceWorkerClientOkHttpRequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Cookies are added first, then the other headers. Cookies use addHeader, so a Cookie value
        // the request already carries is kept alongside the new one; the other headers are added
        // only when missing.
        final Request.Builder requestBuilder =
                appendOtherMissingHeaders(appendCookiesInRequest(chain.request()));
        return chain.proceed(requestBuilder.build());
    }

    /** Adds all the cookies for use in request headers from Android CookieManager. */
    private Request.Builder appendCookiesInRequest(Request request) {
        final CookieManager cookieManager = CookieManager.getInstance();
        final HttpUrl url = request.url();
        // The lookup is per URL, so only cookies the WebView holds for this URL are attached.
        final String cookieStringFromCookieManager = cookieManager.getCookie(url.toString());

        final Request.Builder requestBuilder = request.newBuilder();
        // With no cookies, the request still proceeds without a Cookie header, and only a metric
        // marks the case.
        if (Util.isEmpty(cookieStringFromCookieManager)) {
            MShopServiceWorkerClientMetrics.recordValue("swcNoCookie");
        } else {
            requestBuilder.addHeader("Cookie", cookieStringFromCookieManager);
            DebugUtil.Log.i(
                    "MShopServiceWorkerClientOkHttpRequestInterceptor",
                    "Added cookie header. For URL: " + url);
            MShopServiceWorkerClientMetrics.recordValue("swcCookieHeader");
        }
        return requestBuilder;
    }

    private Request.Builder appendOtherMissingHeaders(Request.Builder builder) {
        // Each value is added only when the request does not already carry that header. The
        // language list is fixed rather than taken from the device.
        final Request request = builder.build();
        if (request.header("x-requested-with") == null) {
            builder.addHeader("x-requested-with", getMShopPackageName());
        }
        if (request.header("accept-language") == null) {
            builder.addHeader("accept-language", "en-IN,en-US;q=0.9,en;q=0.8");
        }
        return builder;
    }

    private String getMShopPackageName() {
        return ShopKitProvider.getService(ContextService.class).getAppContext().getPackageName();
    }
}
