package com.amazon.mShop.util;

import android.app.Activity;

import com.amazon.mShop.partner.ActivityLifecycleEventListener;

/**
 * An {@link ActivityLifecycleEventListener} that ignores every event, so listeners override only
 * the events they need.
 */
public class BaseAmazonActivityLifecycleEventListener implements ActivityLifecycleEventListener {

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
