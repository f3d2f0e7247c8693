/*
 * Records the class name of the most recently created activity, overwriting it on each creation,
 * and exposes it statically; every other lifecycle callback stays a no-op.
 */
package com.amazon.appunique.splashscreen.plugins;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

@Keep
public class SplashScreenActivityListener extends NoOpActivityLifecycleCallbacks {
    private static String lastCreatedActivity;

    @Override
    public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
        lastCreatedActivity = activity.getClass().getName();
    }

    public static String getLastCreatedActivity() {
        // Returns null until some activity has been created.
        return lastCreatedActivity;
    }
}
