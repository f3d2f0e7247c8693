/*
 * Logs each request before it is sent and each response afterwards at verbose level, using their
 * toString text.
 */
package com.amazon.mas.http;

import android.util.Log;

public class LogInterceptor implements Web.Interceptor {

    @Override
    public void before(Web.Request request) {
        Log.v("LogInterceptor", request.toString());
    }

    @Override
    public void after(Web.Response response) {
        Log.v("LogInterceptor", response.toString());
    }

}
