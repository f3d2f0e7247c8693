// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.client.interceptor;

import com.amazon.iap.client.util.Web;

/** Sees each request before the client sends it. */
public interface Interceptor {
    void intercept(Web.Request request);
}
