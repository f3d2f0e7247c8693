/*
 * Supplies one shared OkHttpClient to the dependency graph, wired to the app's cookie store and to
 * user-agent and retry interceptors.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mShop.net.CookieBridge;
import com.amazon.mobile.ssnap.network.MShopUserAgentNetworkInterceptor;
import com.amazon.mobile.ssnap.network.RetryNetworkInterceptor;

import dagger.Provides;

import javax.inject.Singleton;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

@dagger.Module
public class NetworkModule {

    @Provides
    @Singleton
    public OkHttpClient provideNetworkClient(Application application) {
        // Runs before CookieBridge.getDefault is read, so the cookie jar is built on the store set
        // up from this application.
        CookieBridge.init(application);
        // With followRedirects off, OkHttp hands 3xx responses back to the caller instead of
        // following them. The retry interceptor is an application interceptor and wraps each call
        // once, while the user-agent one is a network interceptor that runs on each network
        // request.
        return new OkHttpClient.Builder()
                .followRedirects(false)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cookieJar(new JavaNetCookieJar(CookieBridge.getDefault()))
                .addNetworkInterceptor(new MShopUserAgentNetworkInterceptor())
                .addInterceptor(new RetryNetworkInterceptor()).build();
    }
}
