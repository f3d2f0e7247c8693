// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt,
// so the headers that this interceptor sets reach no server; the stand-in service ignores them.
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.util.Web;

/** Names the click-stream session that each request belongs to. */
public class SessionIdInterceptor implements Interceptor {
    private final String sessionId;

    public SessionIdInterceptor(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void intercept(Web.Request request) {
        request.setHeader("x-amz-session-id", sessionId);
    }
}
