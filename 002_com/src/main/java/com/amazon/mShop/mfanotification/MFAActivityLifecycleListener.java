package com.amazon.mShop.mfanotification;

import android.app.Activity;

import androidx.annotation.Keep;

import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

/**
 * Hands activity resumes and pauses to the MFA notification manager once the app start has created
 * it, so the tooltip follows the activity on screen.
 */
@Keep
public class MFAActivityLifecycleListener extends NoOpActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(final Activity activity) {
        if (MFANotificationManager.IS_INSTANCE_AVAILABLE) {
            MFANotificationManager.getInstance().activityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        if (MFANotificationManager.IS_INSTANCE_AVAILABLE) {
            MFANotificationManager.getInstance().activityPaused(activity);
        }
    }
}
