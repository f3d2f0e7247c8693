/*
 * Stamps each outgoing request with two fixed headers that name the library and its version;
 * answers pass through untouched.
 */
package com.amazon.gamelab.api.interceptor;

import com.amazon.gamelab.api.util.Web;

/** Names the client library and its version on every request. */
public final class SDKInfoInterceptor implements Web.Interceptor {

    /**
     * These are constants, so every request in the process carries the same pair.
     */
    static final String SDK_NAME = "GameLabAndroidSDK";
    static final String SDK_VERSION = "1.0";

    @Override
    public void before(Web.Request request) {
        request.addHeader("x-amzn-sdk-name", SDK_NAME);
        request.addHeader("x-amzn-sdk-version", SDK_VERSION);
    }

    @Override
    public void after(Web.Response response) {
    }
}
