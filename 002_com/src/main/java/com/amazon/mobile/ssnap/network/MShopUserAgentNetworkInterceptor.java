/*
 * OkHttp interceptor that puts the app's user agent on requests that carry no User-Agent header or
 * only OkHttp's default one. Any other User-Agent value is left as it is. ApplicationInformation
 * is injected in the constructor and read for each request that needs the header.
 */
package com.amazon.mobile.ssnap.network;

import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Version;

/**
 * Applies MShop's customized user agent to requests that have no user agent
 * or only OkHttp's default one.
 */
public class MShopUserAgentNetworkInterceptor implements Interceptor {

    @Inject
    ApplicationInformation mAppInfo;

    public MShopUserAgentNetworkInterceptor() {
        // mAppInfo has to be populated before intercept runs, because intercept dereferences it
        // without a check.
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        final Request.Builder newRequestBuilder = chain.request().newBuilder();
        final String originalUserAgentHeader = chain.request().header("User-Agent");
        // For example, a request with no header, or with exactly Version.userAgent(), gets the app
        // user agent. A request that sets its own custom value is sent as is.
        if (originalUserAgentHeader == null ||
                originalUserAgentHeader.equals(Version.userAgent())) {

            // addHeader appends rather than replaces, so removing first keeps a single User-Agent
            // value on the request.
            newRequestBuilder.removeHeader("User-Agent");
            newRequestBuilder.addHeader("User-Agent", mAppInfo.getUserAgent());
        }

        return chain.proceed(newRequestBuilder.build());
    }
}
