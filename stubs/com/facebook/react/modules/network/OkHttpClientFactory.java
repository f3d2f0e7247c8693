// Stand-in for React Native's OkHttpClientFactory: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.modules.network;

import okhttp3.OkHttpClient;

/** Makes the OkHttp client of the networking module. */
public interface OkHttpClientFactory {
    OkHttpClient createNewNetworkModuleClient();
}
