package com.amazon.mShop.android.startupTask.api;

/**
 * Takes the result of one run of a {@link StartupTask}. Only the first result counts.
 */
public interface TaskStateResolver {

    /**
     * The task has succeeded.
     */
    void success();

    /**
     * The task has failed.
     */
    void failure();
}
