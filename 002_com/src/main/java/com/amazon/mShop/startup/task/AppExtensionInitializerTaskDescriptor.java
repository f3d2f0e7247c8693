/*
 * Builds a startup task descriptor whose task starts retail search, then blocks on AIV and Cloud
 * Drive availability initialization before reporting success. The work is bracketed by two
 * StartupLatencyTracker time points that share one tag, passing true at the start and false at the
 * end. The descriptor takes the caller's priority and two one-element string arrays,
 * app_gateway_activity and app_extensions_initialization.
 */
package com.amazon.mShop.startup.task;

import com.amazon.mShop.aiv.AIVAvailabilityUtils;
import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.clouddrive.CloudDriveAvailability;
import com.amazon.mShop.util.StartupLatencyTracker;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;

/**
 * Task descriptor to run the initializers of various app extension modules.
 */

/* package */ class AppExtensionInitializerTaskDescriptor extends StartupTaskDescriptor {

    public AppExtensionInitializerTaskDescriptor(final StartupTaskService.Priority priority) {
        super("taskAppExtensionsIntialization",
                new StartupTask() {
                    @Override
                    public void apply(final TaskStateResolver stateResolver,
                                      final ContextHolder contextHolder) {
                        final String tag = "taskAppExtensionsIntialization.run()";
                        // The closing time point below uses this same tag, so both calls must keep
                        // the same string for the start and end to pair up.
                        StartupLatencyTracker.addTimePoint(tag, true);

                        RetailSearchInitializer.getInstance().onStartup();

                        // Wait for AIV availability initialization
                        AIVAvailabilityUtils.getInstance().waitForAIVInitialize();

                        // Wait for Cloud Drive availability initialization
                        CloudDriveAvailability.getInstance().waitForInitialization();

                        StartupLatencyTracker.addTimePoint(tag, false);
                        // Reached only after both wait calls return; an exception from any call
                        // above skips both the closing time point and success.
                        stateResolver.success();
                    }
                },
                priority,
                new String[] {"app_gateway_activity"},
                new String[] {"app_extensions_initialization"});
    }
}
