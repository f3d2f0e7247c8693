package com.amazon.mShop.android.startupTask.api;

/**
 * Told about every startup task of a {@link StartupTaskService}.
 */
public interface UniversalTaskLifecycleCallback {

    void onRegistered(StartupTaskDescriptor taskDescriptor);

    void beforeStart(StartupTaskDescriptor taskDescriptor);

    /**
     * @return True if the conditions the task satisfies count as satisfied.
     */
    boolean onSuccess(StartupTaskDescriptor taskDescriptor);

    /**
     * @return True if the conditions the task satisfies count as satisfied all the same, so the
     *         tasks after it still run.
     */
    boolean onFailure(StartupTaskDescriptor taskDescriptor);
}
