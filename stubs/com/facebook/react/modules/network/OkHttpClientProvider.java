// Stand-in for React Native's OkHttpClientProvider: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

/** Gives the networking module its OkHttp client, from the factory that the application set. */
public class OkHttpClientProvider {
    private static OkHttpClientFactory sFactory;

    public static void setOkHttpClientFactory(OkHttpClientFactory factory) {
        sFactory = factory;
    }

    public static OkHttpClient createClient() {
        if (sFactory != null) {
            return sFactory.createNewNetworkModuleClient();
        }
        return new OkHttpClient.Builder().cookieJar(new ReactCookieJarContainer()).build();
    }

    /** TLS 1.2 is on by default from Lollipop on, the oldest Android that this program runs on. */
    public static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        return client;
    }
}
