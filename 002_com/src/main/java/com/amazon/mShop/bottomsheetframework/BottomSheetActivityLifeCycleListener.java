/*
 * Ties bottom sheet event handling to the lifetime of the activity whose simple class name is
 * MainActivity. When it is created, the framework manager singleton is registered as a local
 * receiver for MASH events and a new tooltip manager subscribes; when it is destroyed, both steps
 * are undone.
 */
package com.amazon.mShop.bottomsheetframework;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

@Keep
public class BottomSheetActivityLifeCycleListener extends NoOpActivityLifecycleCallbacks {

    /**
     * Replaced on each MainActivity creation, and null until the first one.
     */
    private MeTabEducationalTooltipManager meTabEducationalTooltipManager;
    String mTargetActivity = "MainActivity";

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        super.onActivityResumed(activity);
        if (activity.getClass().getSimpleName().equals(mTargetActivity)) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(
                    BottomSheetFrameworkManagerImpl.getInstance(),
                    AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
            meTabEducationalTooltipManager = new MeTabEducationalTooltipManager();
            meTabEducationalTooltipManager.subscribeToEvent();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        // Runs for every destroyed activity, not just the target one.
        BottomSheetTooltipManagerImpl.getInstance().onActivityDestroyed(activity);
        if (activity.getClass().getSimpleName().equals(mTargetActivity)) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(
                    BottomSheetFrameworkManagerImpl.getInstance());
            // Guards a destroy that arrives before any create has reached this listener.
            if (meTabEducationalTooltipManager != null) {
                meTabEducationalTooltipManager.unsubscribeFromEvent();
            }
        }
    }

}
