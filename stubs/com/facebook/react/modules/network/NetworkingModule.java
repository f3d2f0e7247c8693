// Stand-in for React Native's NetworkingModule: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.modules.network;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import okhttp3.OkHttpClient;

/** The module through which JavaScript makes HTTP requests, with the provider's OkHttp client. */
public class NetworkingModule extends ReactContextBaseJavaModule {
    private final OkHttpClient mClient;
    private final String mDefaultUserAgent;

    public NetworkingModule(ReactApplicationContext reactContext) {
        this(reactContext, null, false);
    }

    public NetworkingModule(ReactApplicationContext reactContext, String defaultUserAgent,
            boolean gmsSecurityProviderDisabled) {
        super(reactContext);
        mClient = OkHttpClientProvider.createClient();
        mDefaultUserAgent = defaultUserAgent;
    }

    @Override
    public String getName() {
        return "Networking";
    }
}
