package com.amazon.mShop.startup.sequence.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.amazon.mShop.rendering.FragmentGenerator;

/**
 * An interface to execute the StartupSequence.
 */
public interface StartupSequenceExecutor {

    /**
     * Initialize the StartupSequenceExecutor.
     */
    void initialize();

    /**
     * Start to load the application's context.
     */
    void onApplicationContextLoading(Context context, boolean isFire);

    /**
     * Checks whether the app was started from the saved state or not.
     *
     * @return True, if the app was started from the saved state. Returns false otherwise.
     */
    boolean isStartedFromSavedState();

    /**
     * Returns true, if the device is Fire. Returns false otherwise.
     *
     * @return boolean
     */
    boolean isFireDevice();

    /**
     * Execute all pending startup tasks in high/med priority set on the background thread.
     */
    void executeAllPendingStartupTasks();

    /**
     * Start HOME activity startup sequence.
     */
    void onStartHomeActivity(Activity homeActivity);

    /**
     * Registers the startup activity when it is created.
     */
    void onStartupActivityCreate(Activity activity);

    /**
     * Checks and initializes Startup sequence if the app is started from the previous state.
     */
    void checkAndInitializeIfStartedFromSavedState(Activity activity);
  /**
     * Returns the activity currently on top
     */
    Activity getCurrentTopActivity();

    /**
     * Receive notification that the application shall leave startup application (e.g. shop page is to be displayed)
     * Clean up any resources allocated for startup purpose (e.g. destroy the startup application) in this callback.
     */
    void onCleanupBeforeMainPageLoading();

    /**
     * Cancel startup sequence and reset.
     */
    void onCancelStartupSequence();

    /**
     * Start a user activity bound to a startup task.
     * @param launcherActivity launch activity instance
     * @param intent a well-constructed intent that would be used to start new activity. It cannot be null.
     * @param taskId The taskId representing the activity to be started. It cannot be null.
     */
    void onStartUserActivity(Activity launcherActivity, Intent intent, String taskId);

    /**
     * Overload of onStartUserActivity that also takes a FragmentGenerator and dependency ids. In
     * the implementation shown, the generator and dependencies are passed to
     * NavigationService.navigateForResult instead of going through
     * Activity.startActivityForResult. The intent is tagged with the task id in the same way and
     * uses the same request code, 16. The call does nothing when taskId is empty or the activity
     * or intent is null. The generator is not checked, but it must be non-null because its class
     * name is used for a metric.
     */
    void onStartUserActivity(Activity launcherActivity, FragmentGenerator generator, Intent intent, String taskId, int ... dependencies);

    /**
     * Bind a StartupTask to intent issued from the Activity
     * @param intent The intent issued from the activity
     */
    void onBindStartupTask(Intent intent);

    /**
     * Notify the execution result of StartupTask binding to a intent issued from the Activity
     * @param activity the Activity processing the StartupTask
     * @param intent The intent that is attached with a StartupTask
     */
    void onNotifyStartupTask(Activity activity, Intent intent);

    /**
     * Prevent startup sequence from starting.
     */
    void lockStartupActivity();

    /**
     * Check if the startup sequence is locked.
     *
     * @return True if locked, False, otherwise.
     */
    boolean isStartupActivityLocked();

    /**
     * Unlock the startup sequence. If cancelling = true, the startup sequence is cancelled, and reset().
     * @param cancelling True if cancelling. False if unlocking to re-start the startup sequence.
     */
    void unlockStartupActivity(boolean cancelling);

    /**
     * Used to indicate that the created Startup Activity should not be destroyed on main activity creation.
     */
    void preserveStartupActivity();

    /**
     * Determines whether the current Startup Activity should be serviced.
     *
     * @param supplier The startup intent type supplier.
     * @return True if the Startup Activity should be serviced, False otherwise.
     */
    boolean canServiceCurrentStartupActivity(StartupIntentTypeSupplier supplier);

    /**
     * Marks the app as restarting, so the next startup activity is serviced even if a gateway activity exists.
     */
    void setAppRestarting();
}
