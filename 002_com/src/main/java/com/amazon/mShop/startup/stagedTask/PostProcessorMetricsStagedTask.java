package com.amazon.mShop.startup.stagedTask;

import androidx.annotation.Keep;

import com.amazon.mShop.android.startupTask.api.StartupTaskService.Priority;
import com.amazon.mShop.startup.task.PostProcessorMetricsTaskDescriptor;

/**
 * Startup screen's task that records the device's processor architecture. Staged form of the
 * start's "taskSystemMetrics".
 */
@Keep
public class PostProcessorMetricsStagedTask extends StartupTaskStagedTask {

    public PostProcessorMetricsStagedTask() {
        super("taskSystemMetrics", new PostProcessorMetricsTaskDescriptor(Priority.SPLASH_SCREEN).getTask());
    }
}
