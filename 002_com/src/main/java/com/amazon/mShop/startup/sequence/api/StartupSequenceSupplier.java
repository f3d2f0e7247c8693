package com.amazon.mShop.startup.sequence.api;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;

/**
 * An interface to define the StartupSequence skill.
 */
public interface StartupSequenceSupplier {
    /**
     * Start to load the application's context.
     *
     * @param startupTaskService The startup task service.
     */
    public void onApplicationContextLoading(StartupTaskService startupTaskService);

    /**
     * Steps to execute after the HOME activity is started up.
     *
     * @param startupTaskService The startup task service.
     */
    public void onStartHomeActivity(StartupTaskService startupTaskService);


    /**
     * Steps to execute after the HOME activity is started up in post mode.
     *
     * @param startupTaskService The startup task service.
     */
    public void onPostStartHomeActivity(StartupTaskService startupTaskService);

    /**
     * Steps to execute when the application is starting by restoring from a previous running state.
     *
     * @param startupTaskService The startup task service.
     */
    public void onStartFromSavedState(StartupTaskService startupTaskService);
}
