package com.amazon.mShop.prime;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import javax.inject.Singleton;

/**
 * Hands out one Volley request queue, made on first use.
 */
@Singleton
public class VolleyRequestQueueProvider {

    private RequestQueue mRequestQueue;

    /**
     * @return the queue, started on {@code context}'s application context the first time
     */
    public synchronized RequestQueue getRequestQueue(final Context context) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return mRequestQueue;
    }
}
