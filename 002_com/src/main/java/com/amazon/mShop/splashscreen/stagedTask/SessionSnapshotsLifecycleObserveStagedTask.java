/*
 * Startup staged task that ties an application-wide lifecycle observer to the current activity
 * when that activity implements SnapshotsUtility. The application dispatches every activity's
 * callbacks to the observer. The observer compares each activity with its own by identity and acts
 * only on that one, until it unregisters itself on that activity's destruction.
 */
package com.amazon.mShop.splashscreen.stagedTask;

import android.app.Activity;
import android.os.Bundle;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.splashscreen.SnapshotsUtility;
import com.amazon.platform.extension.core.NoOpActivityLifecycleCallbacks;

/**
 * Restores the snapshots of the activity when it is created and checks them whenever it resumes.
 */
public class SessionSnapshotsLifecycleObserveStagedTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.observeSessionSnapshots";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        final Activity activity = context.getCurrentActivity().get();
        // Only SnapshotsUtility activities get an observer, which is why the casts in its
        // callbacks can't fail.
        if (activity instanceof SnapshotsUtility) {
            context.getApplication().registerActivityLifecycleCallbacks(new SnapshotsObserver(activity));
        }
    }

    /**
     * Watches the one activity, and stops when it is destroyed.
     */
    private static final class SnapshotsObserver extends NoOpActivityLifecycleCallbacks {
        private final Activity mActivity;

        SnapshotsObserver(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Runs only if the observer was registered before this activity's creation callbacks
            // were dispatched.
            if (activity == mActivity) {
                ((SnapshotsUtility) activity).restoreSnapshots(savedInstanceState);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activity == mActivity) {
                ((SnapshotsUtility) activity).checkSnapshots();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == mActivity) {
                // Removing the observer here drops the application's reference to it and to the
                // activity it holds.
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    }
}
