package com.amazon.mShop.android.startupTask.api;

/**
 * Told when the app start reaches the stage of a {@link StartupTaskService.Priority}, for example
 * to register the tasks of that stage.
 */
public interface ApplicationLifecycleCallback {

    /**
     * @param startupTaskService The service whose stage was reached.
     */
    void onLifecycleChange(StartupTaskService startupTaskService);
}
