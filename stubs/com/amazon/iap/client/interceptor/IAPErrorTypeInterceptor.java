// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt,
// so the headers that this interceptor sets reach no server; the stand-in service ignores them.
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.util.Web;

/** Asks the service for typed errors (an error type beside each message). */
public class IAPErrorTypeInterceptor implements Interceptor {

    @Override
    public void intercept(Web.Request request) {
        request.setHeader("x-amz-iap-error-type", "typed");
    }
}
