// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt,
// so the headers that this interceptor sets reach no server; the stand-in service ignores them.
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.util.Web;

/** Names the device's language in each request. */
public class DeviceLanguageInterceptor implements Interceptor {
    private final String language;

    public DeviceLanguageInterceptor(String language) {
        this.language = language;
    }

    @Override
    public void intercept(Web.Request request) {
        request.setHeader("Accept-Language", language);
    }
}
