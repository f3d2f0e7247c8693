package com.amazon.mShop.android.startupTask.api;

/**
 * A task of the app start, run by the {@link StartupTaskService} once the conditions that its
 * {@link StartupTaskDescriptor} requires are satisfied.
 */
public interface StartupTask {

    /**
     * Runs the task. The task tells its result through the resolver, now or later.
     * @param taskStateResolver Takes the result of the task.
     * @param contextHolder Gives the contexts the task may use.
     */
    void apply(TaskStateResolver taskStateResolver, ContextHolder contextHolder);
}
