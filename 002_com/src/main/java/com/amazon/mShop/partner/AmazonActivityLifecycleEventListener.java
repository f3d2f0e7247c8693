package com.amazon.mShop.partner;

import android.app.Activity;

/**
 * Told of every lifecycle step of the app's activities, beyond those of
 * {@link ActivityLifecycleEventListener}.
 */
public interface AmazonActivityLifecycleEventListener extends ActivityLifecycleEventListener {

    void onRestart(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity);
}
