/*
 * Writes each request passed to before and each response passed to after to Android's verbose log,
 * tagged LogInterceptor.
 */
package com.amazon.gamelab.api.interceptor;

import android.util.Log;

import com.amazon.gamelab.api.util.Web;

/** Logs Http requests and responses */
public final class LogInterceptor implements Web.Interceptor {
	@Override
	public void before(Web.Request request) {
		Log.v("LogInterceptor", request.toString());
	}

	@Override
	public void after(Web.Response response) {
		Log.v("LogInterceptor", response.toString());
	}
}
