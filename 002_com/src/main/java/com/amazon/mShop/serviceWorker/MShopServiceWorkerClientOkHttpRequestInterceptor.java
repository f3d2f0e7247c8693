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
        // Cookies are added first, then the other headers. Both steps use addHeader, so values the
        // request already carries under the same names are kept alongside the new ones.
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
        // Both values are added to every request, whatever headers the page sent. The language
        // list is fixed rather than taken from the device.
        return builder.addHeader("x-requested-with", getMShopPackageName())
                .addHeader("accept-language", "en-IN,en-US;q=0.9,en;q=0.8");
    }

    private String getMShopPackageName() {
        return ShopKitProvider.getService(ContextService.class).getAppContext().getPackageName();
    }
}
