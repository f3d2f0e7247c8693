package com.amazon.mShop.chrome.extensions;

import android.app.Activity;
import android.content.Intent;

import com.amazon.mShop.rendering.api.FinishableActivity;

import java.lang.ref.WeakReference;

import javax.annotation.Nullable;

/**
 * This class represents an interface to manage the activity instance for Chrome Extensions.
 */
public class ActivityManagerForChromeExtensionsImpl implements ActivityManagerForChromeExtensions {

    /**
     * Weak, so this manager does not keep the activity alive. It is null when built with a null
     * activity; every accessor treats that the same as a collected activity.
     */
    private WeakReference<Activity> mActivityWeakReference;

    public ActivityManagerForChromeExtensionsImpl(final Activity activity) {
        if (activity != null) {
            mActivityWeakReference = new WeakReference<>(activity);
        } else {
            mActivityWeakReference = null;
        }
    }

    /**
     * Finish the activity just like calling Activity.finish().
     * This will not trigger our override of finish() method, instead calls super.finish() on the android Activity.
     */
    @Override
    public void finishActivity() {
        final Activity activity = mActivityWeakReference != null ? mActivityWeakReference.get() : null;
        // Does nothing when the activity is gone or is not a FinishableActivity.
        if (activity instanceof FinishableActivity) {
            ((FinishableActivity) activity).superFinish();
        }
    }

    /**
     * Fetch the intent of the current activity
     *
     * @return intent object from the current activity
     */
    @Override
    @Nullable
    public Intent getIntent() {
        final Activity activity = mActivityWeakReference != null ? mActivityWeakReference.get() : null;
        // Null when the activity is gone.
        return activity != null ? activity.getIntent() : null;
    }

    /**
     * Check if the simple class name of the activity matches the name passed as an argument
     *
     * @param activityClassName: class name as a string which will be checked against
     *
     * @return true if activity is an instance of the expected activity, false otherwise.
     */
    @Override
    public boolean isActivityOfClass(String activityClassName) {
        final Activity activity = mActivityWeakReference != null ? mActivityWeakReference.get() : null;
        if (activity == null) {
            return false;
        }

        // Compares simple names only: a same-named class in another package matches, a subclass
        // does not, and a null argument gives false.
        return activity.getClass().getSimpleName().equals(activityClassName);
    }

    /**
     * Checks if this activity is finishing. It will return false if weak ref is null or weak ref activity is null or
     * is not finishing.
     *
     * @return The finishing state of the current activity.
     */
    @Override
    public boolean isActivityFinishing() {
        final Activity activity = mActivityWeakReference != null ? mActivityWeakReference.get() : null;
        if (activity == null) {
            return false;
        }
        return activity.isFinishing();
    }

    WeakReference<Activity> getActivityWeakReference() {
        return mActivityWeakReference;
    }
}
