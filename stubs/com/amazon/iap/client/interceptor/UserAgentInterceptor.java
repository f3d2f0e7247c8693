// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt,
// so the headers that this interceptor sets reach no server; the stand-in service ignores them.
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.util.Web;

/** Names the client and its version in each request. */
public class UserAgentInterceptor implements Interceptor {
    private final String version;

    public UserAgentInterceptor(String version) {
        this.version = version;
    }

    @Override
    public void intercept(Web.Request request) {
        request.setHeader("User-Agent", "AppstoreIAPClient/" + version);
    }
}
