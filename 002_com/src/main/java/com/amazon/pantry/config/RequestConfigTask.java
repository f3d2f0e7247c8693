/*
 * Each run compares the current time with the locale's saved last request time and stops if too
 * little time has passed. Otherwise it sends a GET for the config with the locale's cookies and
 * the app's user agent. On success the body and the run's start time are saved, and
 * PantryConfigModel rereads the config. An error is only logged and saves nothing, so the next run
 * tries again.
 */
package com.amazon.pantry.config;

import android.util.Log;

import com.amazon.mShop.net.CookieBridge;
import com.amazon.mShop.pantry.PantryUtils;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.util.LocaleUtils;
import com.amazon.pantry.util.Constants;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the pantry widget config of the current locale at most once a day and saves it, with
 * the time of the request, in the data store. The request itself runs on Volley's threads.
 */
public class RequestConfigTask implements Runnable {

    private static final String TAG = RequestConfigTask.class.getSimpleName();

    @Override
    public void run() {
        final DataStore dataStore = Platform.Factory.getInstance().getDataStore();
        final long now = System.currentTimeMillis();
        // If the last request was saved at time t, a run before t + MILLIS_A_DAY returns here. A
        // run at t + MILLIS_A_DAY or later goes on to fetch.
        if (now - dataStore.getLong(Constants.getConfigLastRequestTimeKeyWithLocale()) < Constants.MILLIS_A_DAY) {
            return;
        }
        // Both keys are worked out now, so the response is saved under the locale that was current
        // when the request was built, even if the locale changes before the answer comes.
        final String cacheKey = Constants.getConfigCacheKeyWithLocale();
        final String timeKey = Constants.getConfigLastRequestTimeKeyWithLocale();
        // Cookies are read once, here, and the same string is sent by every call of getHeaders,
        // retries included.
        final String cookie = CookieBridge.getCookiesOfCurrentLocale(AndroidPlatform.getInstance().getApplicationContext(), true);
        StringRequest request = new StringRequest(Request.Method.GET,
                LocaleUtils.getCurrentMarketplaceUrl() + "/" + Constants.URL_PANTRY_CONFIG,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dataStore.putString(cacheKey, response);
                        // Saves the run's start time, not the response time. It is written only
                        // here on success, so a failed request does not hold off the next attempt.
                        dataStore.putLong(timeKey, now);
                        // Called after both writes so the model parses the body that was just
                        // saved.
                        PantryConfigModel.getInstance().update();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "pantry config error: " + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put(Constants.HEADER_COOKIE, cookie);
                headers.put(Constants.HEADER_USER_AGENT, AndroidPlatform.getInstance().getUserAgent());
                return headers;
            }
        };
        // Sets the timeout from the constants and keeps Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(Constants.HTTP_REQUEST_TIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Only queues the request. run returns at once and the listeners are called later.
        PantryUtils.getRequestQueue().add(request);
    }
}
