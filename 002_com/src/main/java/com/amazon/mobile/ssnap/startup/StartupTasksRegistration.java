/*
 * Builds the splash-screen and background startup task descriptors, hands them to the startup task
 * service through one lifecycle callback per priority, and logs timing metrics once every timed
 * task has finished. registerStartupTasks builds each descriptor list once and uses that same list
 * both for the metric wait and for the callback. As a result, the completion tasks being awaited
 * belong to the same task objects that get registered. The metrics are posted by
 * postCompletionMetrics on a background executor. The injected helpers come from the constructor,
 * so they exist before either method runs.
 */
package com.amazon.mobile.ssnap.startup;

import android.util.Pair;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mShop.android.startupTask.api.ApplicationLifecycleCallback;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.weblab.SsnapWeblab;
import com.amazon.platform.service.ShopKitProvider;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Responsible for setting up and registering startup tasks with the central startup service.
 */
public class StartupTasksRegistration {

    @Inject
    Debuggability mDebuggability;

    /**
     * Receives one timer per timed task, plus the summed startup duration.
     */
    @Inject
    SsnapMetricsHelper mSsnapMetricsHelper;

    /**
     * Gates only the summed STARTUP_DURATION timer; the per-task timers are logged regardless of
     * availability.
     */
    @Inject
    Availability mAvailability;

    public StartupTasksRegistration() {
        // Field injection happens here, so the helpers are set before registerStartupTasks or
        // postCompletionMetrics can use them.
        SsnapComponentProvider.create().getComponent().inject(this);
    }

    public void registerStartupTasks() {

        // Holds one completion task per TimedStartupTask, each yielding a metric name and a
        // duration as a Pair.
        final List<Task<Pair<SsnapMetricName, Long>>> durationTasks = new ArrayList<>();

        // Each list is built once and reused below; calling the getters again would create new
        // task instances whose completion sources nobody waits on.
        final List<StartupTaskDescriptor> splashScreenTaskDescriptorList = getSplashScreenTasks();
        final List<StartupTaskDescriptor> backgroundTasksDescriptorList = getBackgroundTasks();

        // Only TimedStartupTask instances contribute durations; other tasks are registered but not
        // timed.
        for (final StartupTaskDescriptor descriptor : splashScreenTaskDescriptorList) {
            if (descriptor.getTask() instanceof TimedStartupTask) {
                durationTasks.add(((TimedStartupTask) descriptor.getTask()).getCompletionSource());
            }
        }

        for (final StartupTaskDescriptor descriptor : backgroundTasksDescriptorList) {
            if (descriptor.getTask() instanceof TimedStartupTask) {
                durationTasks.add(((TimedStartupTask) descriptor.getTask()).getCompletionSource());
            }
        }

        // onSuccess runs the continuation only if every awaited task succeeds; if any of them
        // faults or is cancelled, no metrics are posted at all.
        Task.whenAll(durationTasks).onSuccess(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                postCompletionMetrics(durationTasks);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);

        final StartupTaskService startupTaskService = ShopKitProvider.getService(StartupTaskService.class);
        // Descriptors are not registered here but when the service fires the callback for that
        // priority, so the timed tasks cannot complete, and the metrics cannot post, before then.
        startupTaskService.addApplicationLifecycleCallback(StartupTaskService.Priority.SPLASH_SCREEN, new ApplicationLifecycleCallback() {
            @Override
            public void onLifecycleChange(final StartupTaskService startupTaskService) {
                registerTasks(startupTaskService, splashScreenTaskDescriptorList);
            }
        });

        startupTaskService.addApplicationLifecycleCallback(StartupTaskService.Priority.BACKGROUND, new ApplicationLifecycleCallback() {
            @Override
            public void onLifecycleChange(final StartupTaskService startupTaskService) {
                registerTasks(startupTaskService, backgroundTasksDescriptorList);
            }
        });
    }

    /**
     * Logs each task's own timer, then their sum. With durations of 120 and 30, it logs 120 and 30
     * under their own names and, when available, 150 as STARTUP_DURATION; an empty list logs only
     * 0. Results are read after whenAll has succeeded, so every result is present.
     */
    void postCompletionMetrics(final List<Task<Pair<SsnapMetricName, Long>>> durationTasks) {

        long startupDuration = 0;
        for (final Task<Pair<SsnapMetricName, Long>> task : durationTasks) {
            final long value = task.getResult().second;
            mSsnapMetricsHelper.logTimer(new SsnapMetricEvent(task.getResult().first), value);
            startupDuration += value;
        }

        if (mAvailability.isAvailable()) {
            mSsnapMetricsHelper.logTimer(new SsnapMetricEvent(SsnapMetricName.STARTUP_DURATION), startupDuration);
        }
    }

    /**
     * Registers the descriptors in list order; the startup service handles the ordering implied by
     * requires and satisfies ids.
     */
    private void registerTasks(final StartupTaskService startupTaskService, final List<StartupTaskDescriptor> startupTaskDescriptorList) {
        for (final StartupTaskDescriptor descriptor : startupTaskDescriptorList) {
            startupTaskService.registerStartupTask(descriptor);
        }
    }

    /**
     * Returns a new list with new task objects on every call, holding either zero descriptors or
     * one; the cookie writer is left out when the treatment is T2.
     */
    List<StartupTaskDescriptor> getSplashScreenTasks() {
        final List<StartupTaskDescriptor> list = new ArrayList<>();

        // Cookie writer runs at splash screen unless the cookie removal treatment is T2.
        if (!"T2".equals(SsnapWeblab.SSNAP_COOKIE_REMOVAL.getAppStartTreatmentAndRecordTrigger())) {
            list.add(new StartupTaskDescriptor.Builder(new CookieWriterStartupTask())
                    .withId(CookieWriterStartupTask.ID)
                    .withPriority(StartupTaskService.Priority.SPLASH_SCREEN)
                    .satisfies(CookieWriterStartupTask.ID)
                    .create());
        }

        return list;
    }

    /**
     * Returns three descriptors in a new list on each call. Warming requires the clean-stores id,
     * and the feature integration fetch requires "app_restone_weblab", which none of these
     * descriptors satisfies.
     */
    List<StartupTaskDescriptor> getBackgroundTasks() {
        final List<StartupTaskDescriptor> list = new ArrayList<>();

        // Clean stores.
        list.add(new StartupTaskDescriptor.Builder(new CleanStoresStartupTask())
                .withId(CleanStoresStartupTask.ID)
                .withPriority(StartupTaskService.Priority.BACKGROUND)
                .satisfies(CleanStoresStartupTask.ID)
                .create());

        // Warming, once the stores have been cleaned.
        list.add(new StartupTaskDescriptor.Builder(new WarmingStartupTask())
                .withId(WarmingStartupTask.ID)
                .withPriority(StartupTaskService.Priority.BACKGROUND)
                .requires(CleanStoresStartupTask.ID)
                .satisfies(WarmingStartupTask.ID)
                .create());

        // Fetching feature integration file, once the restone weblab is ready.
        list.add(new StartupTaskDescriptor.Builder(new FetchFeatureIntegrationFileStartupTask())
                .withId(FetchFeatureIntegrationFileStartupTask.ID)
                .withPriority(StartupTaskService.Priority.BACKGROUND)
                .requires("app_restone_weblab")
                .satisfies(FetchFeatureIntegrationFileStartupTask.ID)
                .create());
        return list;
    }
}
