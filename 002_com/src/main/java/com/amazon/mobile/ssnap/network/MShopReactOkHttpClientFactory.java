package com.amazon.mobile.ssnap.network;

import com.amazon.mShop.security.SecurityProvider;
import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Creates an instance of the OkHttpClient for use when communicating over HTTP within the
 * react-native framework.
 */
public class MShopReactOkHttpClientFactory implements OkHttpClientFactory {

    /**
     * Guarded by the class lock in init, so the factory is registered at most once per process.
     */
    private static boolean sInit = false;

    /**
     * Registers this MShop class as the default OkHttpClient provider for react-native.
     */
    public static synchronized void init() {
        if (!sInit) {
            // Every client that react-native's network module builds after this call comes from
            // this factory.
            OkHttpClientProvider.setOkHttpClientFactory(new MShopReactOkHttpClientFactory());
            sInit = true;
        }
    }

    private MShopReactOkHttpClientFactory() {
        // Prevent outside instantation
    }

    @Override
    public OkHttpClient createNewNetworkModuleClient() {
        // A timeout of zero means no timeout in OkHttp, so connect, read and write can wait
        // indefinitely.
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS)
                .cookieJar(new ReactCookieJarContainer());

        // The TLS 1.2 setup for older Android versions is applied only when the GMS security
        // provider is not enabled.
        if (!SecurityProvider.isGmsSecurityProviderEnabled()) {
            client = OkHttpClientProvider.enableTls12OnPreLollipop(client);
        }


        return client
                .addNetworkInterceptor(new MShopUserAgentNetworkInterceptor())
                .build();
    }
}
