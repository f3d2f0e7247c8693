package com.amazon.mobile.mash.appcontext;

import android.content.Context;

/**
 * Knows what the device and app can do for web pages, in the application's context.
 */
public class CapabilityManager {
    private final Context mContext;

    public CapabilityManager(Context context) {
        mContext = context.getApplicationContext();
    }
}
