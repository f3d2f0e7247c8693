package com.amazon.mShop.push.registration.extensions;

import android.app.Activity;

import androidx.annotation.Keep;

import com.amazon.mShop.push.registration.OptOutTrackingHandler;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

/**
 * Each resumed activity may follow a change of the OS notification settings, so the state is read
 * again and sent to the push service when it differs from the stored one.
 */
@Keep
public class MShopLifecycleListener extends NoOpActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(final Activity activity) {
        OptOutTrackingHandler.createWithContext(activity.getApplicationContext()).fetchAndSendOSNotificationStateToPFE();
    }
}
