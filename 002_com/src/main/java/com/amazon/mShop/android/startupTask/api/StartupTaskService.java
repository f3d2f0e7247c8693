package com.amazon.mShop.android.startupTask.api;

import android.app.Activity;
import android.content.Context;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * Runs the registered startup tasks in the order of their dependencies: a task runs once its
 * priority is requested and every condition it requires is satisfied by tasks that have run.
 */
public interface StartupTaskService {

    /**
     * The stages of the app start, in the order they are reached.
     */
    enum Priority {
        /** While the application is created, before any activity. */
        APP_START,
        /** While the first screen is being shown. */
        SPLASH_SCREEN,
        /** Once the start is idle. */
        BACKGROUND
    }

    Set<Priority> HIGH_PRIORITY_SET = ImmutableSet.of(Priority.APP_START);

    Set<Priority> MED_PRIORITY_SET = ImmutableSet.of(Priority.SPLASH_SCREEN);

    Set<Priority> HIGH_MED_PRIORITY_SET = ImmutableSet.of(Priority.APP_START, Priority.SPLASH_SCREEN);

    Set<Priority> MED_LOW_PRIORITY_SET = ImmutableSet.of(Priority.SPLASH_SCREEN, Priority.BACKGROUND);

    /**
     * Registers a task.
     * @return False if a task with the same id is already registered.
     */
    boolean registerStartupTask(StartupTaskDescriptor taskDescriptor);

    /**
     * Runs, on a background thread, the tasks of the given priorities whose conditions are met.
     */
    void requestExecutionOnBackground(Set<Priority> priorities);

    /**
     * Forgets the tasks of the given priorities and the conditions they satisfied, so that they
     * can be registered and run again.
     */
    void reset(Set<Priority> priorities);

    /**
     * Adds a callback that is told once when the stage of the priority is reached, or at once if
     * it already was.
     */
    void addApplicationLifecycleCallback(Priority priority, ApplicationLifecycleCallback callback);

    void setUniversalTaskLifecycleCallback(UniversalTaskLifecycleCallback callback);

    void setApplicationContext(Context context);

    Context getApplicationContext();

    void setCurrentActivity(Activity activity);

    /**
     * @return True if a task has satisfied the condition.
     */
    boolean isConditionSatisfied(String condition);

    /**
     * @return True if no registered task is waiting or running.
     */
    boolean isEmpty();

    /**
     * @return The resolver of the running task with the given id, if there is one.
     */
    Optional<TaskStateResolver> getResolver(String taskId);
}
