// Stand-in for the in-app purchase service's client library (README: Stand-ins): billing is not rebuilt.
package com.amazon.iap.client.interceptor;

import android.util.Log;

import com.amazon.iap.client.util.Web;

/** Logs each request's method and address (never its body, which may hold a password). */
public class LogInterceptor implements Interceptor {
    @Override
    public void intercept(Web.Request request) {
        Log.v("IAPClient", request.getMethod() + " " + request.getUrl());
    }
}
