/*
 * All task bookkeeping lives in maps and sets guarded by the instance's monitor, while task bodies
 * and callbacks run outside that lock. Registering or resolving a task queues a scan on the single
 * executor thread, so scans never overlap and tasks always start on that thread. Each entry moves
 * from waiting (no resolver) to running (resolver set) to done, and its resolver honors only the
 * first result. setApplicationContext loads the list that reset later registers again, so it has
 * to come before reset.
 */
package com.amazon.mShop.android.startupTask.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazon.mShop.android.startupTask.api.ApplicationLifecycleCallback;
import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTaskController;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.android.startupTask.api.UniversalTaskLifecycleCallback;
import com.amazon.platform.extension.ExecutableFactory;
import com.amazon.platform.extension.RegistryFactory;
import com.google.common.base.Optional;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the startup tasks on one background thread. A task runs once its priority has been
 * requested and all conditions it requires are satisfied; when it resolves, the conditions it
 * satisfies are added and the next tasks are looked for. The BACKGROUND stage is reached by itself
 * once the splash screen stage was requested and no task of an earlier stage can run or runs.
 * The tasks that modules list at {@link #REGISTRATION_POINT} are registered when the start gives
 * the service its application context.
 */
public class StartupTaskServiceImpl implements StartupTaskService, StartupTaskController, ContextHolder {

    private static final String TAG = StartupTaskServiceImpl.class.getSimpleName();
    /** The extension point of the task descriptors that modules register. */
    static final String REGISTRATION_POINT = "com.amazon.mShop.startupTask.registration";
    /** How long a task that asks for the activity before the first screen is created waits for it. */
    private static final long FIRST_ACTIVITY_WAIT_MS = 5000;

    /**
     * Keyed by task id in registration order, so among several ready tasks the earliest registered
     * starts first. Entries stay here after they are done, until reset removes them.
     */
    private final Map<String, TaskEntry> mTasks = new LinkedHashMap<>();
    /**
     * Conditions added by resolved tasks. Only reset removes them.
     */
    private final Set<String> mSatisfiedConditions = new HashSet<>();
    /**
     * The stages reached so far. Adding a stage here lets its tasks become ready and marks its
     * callbacks as told.
     */
    private final Set<Priority> mRequestedPriorities = EnumSet.noneOf(Priority.class);
    private final Map<Priority, List<ApplicationLifecycleCallback>> mLifecycleCallbacks = new EnumMap<>(Priority.class);
    /**
     * One daemon thread, so scans queue and run one at a time, and the thread doesn't keep the
     * process alive.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "StartupTaskService");
        thread.setDaemon(true);
        return thread;
    });

    /** The tasks listed at the registration point. */
    private List<StartupTaskDescriptor> mRegisteredTasks = new ArrayList<>();
    private UniversalTaskLifecycleCallback mUniversalCallback;
    private Context mApplicationContext;
    /**
     * Starts empty. mActivitySet, not a non-null referent, is what ends the waits in
     * getCurrentActivity, so setting null still releases waiting tasks.
     */
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);
    private boolean mActivitySet;

    @Override
    public boolean registerStartupTask(StartupTaskDescriptor taskDescriptor) {
        final UniversalTaskLifecycleCallback callback;
        synchronized (this) {
            // Duplicate ids are rejected before the universal callback is told, so onRegistered
            // fires once per accepted id.
            if (mTasks.containsKey(taskDescriptor.getId())) {
                return false;
            }
            mTasks.put(taskDescriptor.getId(), new TaskEntry(taskDescriptor));
            // The callback is read under the lock but called after the lock is released, so other
            // threads aren't blocked while it runs.
            callback = mUniversalCallback;
        }
        if (callback != null) {
            callback.onRegistered(taskDescriptor);
        }
        // The new task may already be runnable, so a scan is queued; it runs on the task thread
        // even when registration comes from another thread.
        mExecutor.execute(this::runReadyTasks);
        return true;
    }

    @Override
    public void requestExecutionOnBackground(final Set<Priority> priorities) {
        // Stages are reached in the set's iteration order. Their callbacks, which may register
        // tasks, finish before the scan, so the scan sees the tasks they add.
        mExecutor.execute(() -> {
            for (Priority priority : priorities) {
                reachStage(priority);
            }
            runReadyTasks();
        });
    }

    /**
     * The registration point's tasks of the reset stages are registered again, for the next start.
     */
    @Override
    public void reset(Set<Priority> priorities) {
        // Removes every entry of a reset stage, running or not, along with the conditions it
        // satisfies. It also forgets the stages, so their callbacks fire again the next time those
        // stages are requested.
        synchronized (this) {
            final Iterator<TaskEntry> entries = mTasks.values().iterator();
            while (entries.hasNext()) {
                final StartupTaskDescriptor descriptor = entries.next().mDescriptor;
                if (priorities.contains(descriptor.getPriority())) {
                    mSatisfiedConditions.removeAll(descriptor.getSatisfies());
                    entries.remove();
                }
            }
            mRequestedPriorities.removeAll(priorities);
        }
        // Uses the list loaded by setApplicationContext; before that call the list is empty and
        // nothing is registered again. Tasks registered in any other way are not restored.
        for (StartupTaskDescriptor descriptor : mRegisteredTasks) {
            if (priorities.contains(descriptor.getPriority())) {
                registerStartupTask(descriptor);
            }
        }
    }

    @Override
    public void addApplicationLifecycleCallback(Priority priority, ApplicationLifecycleCallback callback) {
        final boolean reached;
        synchronized (this) {
            List<ApplicationLifecycleCallback> callbacks = mLifecycleCallbacks.get(priority);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                mLifecycleCallbacks.put(priority, callbacks);
            }
            callbacks.add(callback);
            // The callback is stored even when its stage was already reached, so after a reset it
            // is told again. The immediate call runs on the caller's thread, outside the lock.
            reached = mRequestedPriorities.contains(priority);
        }
        if (reached) {
            callback.onLifecycleChange(this);
        }
    }

    @Override
    public synchronized void setUniversalTaskLifecycleCallback(UniversalTaskLifecycleCallback callback) {
        mUniversalCallback = callback;
    }

    @Override
    public void setApplicationContext(Context context) {
        synchronized (this) {
            mApplicationContext = context;
        }
        // Each descriptor from the registration point goes through registerStartupTask, so one
        // whose id is already taken is skipped.
        mRegisteredTasks = new ExecutableFactory<StartupTaskDescriptor>(REGISTRATION_POINT, "class")
                .getExecutables(RegistryFactory.getRegistry());
        for (StartupTaskDescriptor descriptor : mRegisteredTasks) {
            registerStartupTask(descriptor);
        }
    }

    @Override
    public synchronized Context getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public synchronized void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        mActivitySet = true;
        // Wakes the tasks blocked in getCurrentActivity. The weak reference lets the activity be
        // collected, after which the Optional is absent.
        notifyAll();
    }

    /**
     * Tasks call this on the task thread. An APP_START task runs while the application is created,
     * before its first screen; asked then, this waits a while for that screen.
     */
    @Override
    public synchronized Optional<Activity> getCurrentActivity() {
        // The deadline is fixed once and each wait uses only the time left, so a spurious wakeup
        // doesn't extend it; for example, after 1200 ms the next wait is 3800 ms. wait releases
        // the monitor, so setCurrentActivity can get in. Once an activity has been set, calls
        // return at once.
        final long end = System.currentTimeMillis() + FIRST_ACTIVITY_WAIT_MS;
        long left;
        while (!mActivitySet && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns whatever activity is known, which may be
                // absent.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return Optional.fromNullable(mCurrentActivity.get());
    }

    @Override
    public synchronized boolean isConditionSatisfied(String condition) {
        return mSatisfiedConditions.contains(condition);
    }

    @Override
    public synchronized boolean isEmpty() {
        // A waiting or running entry makes this false, so a task whose stage never comes keeps it
        // false forever. An empty map gives true.
        for (TaskEntry entry : mTasks.values()) {
            if (!entry.mDone) {
                return false;
            }
        }
        return true;
    }

    @Override
    public synchronized Optional<TaskStateResolver> getResolver(String taskId) {
        final TaskEntry entry = mTasks.get(taskId);
        // Absent for unknown ids, for tasks not yet started, and for tasks already resolved.
        if (entry == null || entry.mResolver == null || entry.mDone) {
            return Optional.absent();
        }
        return Optional.<TaskStateResolver>of(entry.mResolver);
    }

    /**
     * Tells the callbacks of the stage, the first time it is reached.
     */
    private void reachStage(Priority priority) {
        final List<ApplicationLifecycleCallback> callbacks;
        synchronized (this) {
            // add returns false for a stage that was already reached, so its callbacks fire at
            // most once until reset forgets the stage.
            if (!mRequestedPriorities.add(priority)) {
                return;
            }
            final List<ApplicationLifecycleCallback> registered = mLifecycleCallbacks.get(priority);
            // Copied under the lock, so callbacks can run outside it and can add callbacks without
            // modifying the list being iterated.
            callbacks = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
        }
        for (ApplicationLifecycleCallback callback : callbacks) {
            callback.onLifecycleChange(this);
        }
    }

    /**
     * Runs, one after the other, the tasks that can run, until none is left; then reaches the
     * BACKGROUND stage if the start is idle.
     */
    private void runReadyTasks() {
        TaskEntry next;
        // takeReadyTask gives the entry a resolver before returning it, so no task is taken twice.
        // The loop doesn't wait for a task to resolve, so tasks that resolve later are picked up
        // by the scan their resolution queues.
        while ((next = takeReadyTask()) != null) {
            final UniversalTaskLifecycleCallback callback;
            synchronized (this) {
                callback = mUniversalCallback;
            }
            if (callback != null) {
                callback.beforeStart(next.mDescriptor);
            }
            try {
                next.mDescriptor.getTask().apply(next.mResolver, this);
            } catch (RuntimeException e) {
                Log.e(TAG, "Startup task " + next.mDescriptor.getId() + " failed", e);
                // A task that throws is failed through its own resolver. If the task had already
                // resolved before it threw, that earlier result stands.
                next.mResolver.failure();
            }
        }
        // Example: SPLASH_SCREEN has been requested, every APP_START and SPLASH_SCREEN task is
        // done, and none is ready. Then BACKGROUND is reached, and any tasks its callbacks make
        // ready run at once. The recursion goes only one level deep, since isForegroundIdle is
        // false once BACKGROUND is reached.
        if (isForegroundIdle()) {
            reachStage(Priority.BACKGROUND);
            if (hasReadyTask()) {
                runReadyTasks();
            }
        }
    }

    private synchronized TaskEntry takeReadyTask() {
        for (TaskEntry entry : mTasks.values()) {
            if (isReady(entry)) {
                // Setting the resolver is what takes the entry out of the ready set.
                entry.mResolver = new Resolver(entry);
                return entry;
            }
        }
        return null;
    }

    private synchronized boolean hasReadyTask() {
        for (TaskEntry entry : mTasks.values()) {
            if (isReady(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Callers must hold the monitor. An empty requires set counts as satisfied.
     */
    private boolean isReady(TaskEntry entry) {
        return entry.mResolver == null
                && mRequestedPriorities.contains(entry.mDescriptor.getPriority())
                && mSatisfiedConditions.containsAll(entry.mDescriptor.getRequires());
    }

    private synchronized boolean isForegroundIdle() {
        // The start counts as idle only between requesting SPLASH_SCREEN and reaching BACKGROUND,
        // so APP_START alone never reaches BACKGROUND.
        if (!mRequestedPriorities.contains(Priority.SPLASH_SCREEN) || mRequestedPriorities.contains(Priority.BACKGROUND)) {
            return false;
        }
        for (TaskEntry entry : mTasks.values()) {
            // Waiting tasks with unmet conditions don't count, so a foreground task needing a
            // condition that nothing satisfies doesn't hold BACKGROUND back.
            if (entry.mDescriptor.getPriority() != Priority.BACKGROUND
                    && (isReady(entry) || (entry.mResolver != null && !entry.mDone))) {
                return false;
            }
        }
        return true;
    }

    private void onResolved(TaskEntry entry, boolean success) {
        final UniversalTaskLifecycleCallback callback;
        synchronized (this) {
            // mResolving is claimed under the lock, so of several success or failure calls, even
            // from different threads, only the first goes on.
            if (entry.mResolving) {
                return;
            }
            entry.mResolving = true;
            callback = mUniversalCallback;
        }
        boolean satisfied = success;
        if (callback != null) {
            // The universal callback may override the outcome. Without a callback, success
            // satisfies the conditions and failure doesn't; a callback returning true from
            // onFailure still lets dependent tasks run.
            satisfied = success ? callback.onSuccess(entry.mDescriptor) : callback.onFailure(entry.mDescriptor);
        }
        synchronized (this) {
            entry.mDone = true;
            // The identity check drops the conditions of an entry that reset removed while it ran,
            // so a stale result can't satisfy conditions for the re-registered task. The old entry
            // is still marked done.
            if (satisfied && mTasks.get(entry.mDescriptor.getId()) == entry) {
                mSatisfiedConditions.addAll(entry.mDescriptor.getSatisfies());
            }
        }
        // Resolution may come from any thread. The scan is queued here rather than run directly,
        // so tasks always start on the executor thread.
        mExecutor.execute(this::runReadyTasks);
    }

    private static final class TaskEntry {
        private final StartupTaskDescriptor mDescriptor;
        /** Set when the task starts. */
        private TaskStateResolver mResolver;
        /** Set when the task is first resolved, before its conditions are added. */
        private boolean mResolving;
        private boolean mDone;

        TaskEntry(StartupTaskDescriptor descriptor) {
            mDescriptor = descriptor;
        }
    }

    /**
     * Holds the entry itself rather than its id, so a result reported after a reset still refers
     * to the removed entry.
     */
    private final class Resolver implements TaskStateResolver {
        private final TaskEntry mEntry;

        Resolver(TaskEntry entry) {
            mEntry = entry;
        }

        @Override
        public void success() {
            onResolved(mEntry, true);
        }

        @Override
        public void failure() {
            onResolved(mEntry, false);
        }
    }
}
