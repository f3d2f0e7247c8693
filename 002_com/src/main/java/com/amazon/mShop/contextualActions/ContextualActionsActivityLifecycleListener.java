package com.amazon.mShop.contextualActions;

import android.app.Activity;

import androidx.annotation.Keep;

import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

/**
 * Registered at com.amazon.platform.core.activity-lifecycle-events: hands the activities' resume
 * and pause on to the contextual actions service, which tells the visible FAB container.
 */
@Keep
public class ContextualActionsActivityLifecycleListener extends NoOpActivityLifecycleCallbacks {

    /**
     * The activity states that the FAB container is told about.
     */
    public enum ActivityLifecycleState {
        RESUMED,
        PAUSED
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ContextualActionsServiceImpl.getInstance().onActivityLifecycleUpdate(ActivityLifecycleState.RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ContextualActionsServiceImpl.getInstance().onActivityLifecycleUpdate(ActivityLifecycleState.PAUSED);
    }
}
