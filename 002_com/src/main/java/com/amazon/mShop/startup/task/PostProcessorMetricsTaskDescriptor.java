/*
 * Builds a descriptor whose task posts CPU architecture metrics through DeviceUtils and then
 * reports success at once.
 */
package com.amazon.mShop.startup.task;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.util.DeviceUtils;

/**
 * Send processor/vm metrics when the app launches
 */
public class PostProcessorMetricsTaskDescriptor extends StartupTaskDescriptor {
    public PostProcessorMetricsTaskDescriptor(final StartupTaskService.Priority priority) {
        // The fourth argument reuses app_notification_settings, the same string that
        // NotificationSettingsMigrationTaskDescriptor passes as its fifth argument, while the
        // fifth argument here is null.
        super("taskSystemMetrics",
                new StartupTask() {
                    @Override
                    public void apply(final TaskStateResolver stateResolver,
                                      final ContextHolder contextHolder) {
                        // If this call throws, success on the next line is never reached.
                        DeviceUtils.postCpuArchitectureMetrics();
                        stateResolver.success();
                    }
                },
                priority,
                new String[]{"app_notification_settings"},
                null);
    }
}
