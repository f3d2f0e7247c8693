package com.amazon.mobile.ssnap.network;

import com.amazon.mShop.security.SecurityProvider;
import com.amazon.mobile.ssnap.util.Log;
import com.facebook.react.modules.network.OkHttpClientFactory;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.modules.network.ReactCookieJarContainer;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Creates an instance of the OkHttpClient for use when communicating over HTTP within the
 * react-native framework.
 */
public class MShopReactOkHttpClientFactory implements OkHttpClientFactory {

    private static final String TAG = MShopReactOkHttpClientFactory.class.getSimpleName();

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

    @Inject
    public MShopReactOkHttpClientFactory() {
        // The SSNAP graph makes one for the React instance factory, which calls init()
    }

    /**
     * The base client of SSNAP's own requests, such as prefetching: no timeouts, TLS 1.2 where the
     * platform needs it, and in debug builds each response logged with its request.
     */
    public static OkHttpClient.Builder createBaseOkHttpClient(final boolean isDebugBuild) {
        OkHttpClient.Builder client = new OkHttpClient.Builder()
                .connectTimeout(0, TimeUnit.MILLISECONDS)
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .writeTimeout(0, TimeUnit.MILLISECONDS);
        if (!SecurityProvider.isGmsSecurityProviderEnabled()) {
            client = OkHttpClientProvider.enableTls12OnPreLollipop(client);
        }
        if (isDebugBuild) {
            client.addNetworkInterceptor(chain -> {
                final Response response = chain.proceed(chain.request());
                Log.d(TAG, response.code() + " " + chain.request().url());
                return response;
            });
        }
        return client;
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
