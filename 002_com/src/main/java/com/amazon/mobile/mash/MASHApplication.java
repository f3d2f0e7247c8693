package com.amazon.mobile.mash;

import android.content.Context;

/**
 * What the web framework needs from the app that hosts it.
 */
public interface MASHApplication {
    Context getApplicationContext();

    boolean isDebugEnabled();

    String getAppCustomUserAgent();
}
