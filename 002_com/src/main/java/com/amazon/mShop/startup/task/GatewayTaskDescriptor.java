/*
 * Builds the "taskGateWay" startup task descriptor at splash-screen priority, which completes the
 * "app_gateway_activity" tag that other tasks can wait on. The fresh-start factory waits for saved
 * localization prefs, the partner task and "taskRetailSearch". It then launches the requested
 * entry activity from the current activity and unlocks the startup activity. The saved-state
 * factory waits on the Redstone weblab tag instead of localization, and only reports success.
 * DefaultStartupSequenceSupplier registers the first after the home activity starts, and the
 * second when starting from saved state.
 */
package com.amazon.mShop.startup.task;

import android.app.Activity;
import android.util.Log;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;

/**
 * The final gateway for the task script.
 */
public class GatewayTaskDescriptor extends StartupTaskDescriptor {
    private static final String ID = "taskGateWay";

    public static GatewayTaskDescriptor getTaskDescriptor() {
        return new GatewayTaskDescriptor(
                StartupTaskService.Priority.SPLASH_SCREEN,
                new StartupTask() {
                    @Override
                    public void apply(TaskStateResolver taskStateResolver, ContextHolder contextHolder) {
                        Log.i("StartupSequenceSupplier", "GatewayTask started");
                        // The current activity is taken with get() and cast, so this assumes an
                        // activity is present when the gateway runs.
                        StartupHomeActivityCreator.startRequestedEntry((Activity) contextHolder.getCurrentActivity().get());
                        taskStateResolver.success();

                        // The startup activity is unlocked only after success is reported, so
                        // tasks waiting on "app_gateway_activity" are released first.
                        StartupSequenceProvider.getSequenceExecutor().unlockStartupActivity(false);
                    }
                },
                new String[]{"app_save_localization_prefs", PartnerStartupTaskDescriptor.ID,
                        "taskRetailSearch"},
                new String[]{"app_gateway_activity"}
        );
    }

    /**
     * This variant depends on "app_restone_weblab", the tag that RedstoneWeblabInitTaskDescriptor
     * completes, and starts no activity itself.
     */
    public static GatewayTaskDescriptor getTaskDescriptorForSavedStatus() {
        return new GatewayTaskDescriptor(
                StartupTaskService.Priority.SPLASH_SCREEN,
                new StartupTask() {
                    @Override
                    public void apply(TaskStateResolver taskStateResolver, ContextHolder contextHolder) {
                        Log.i("StartupSequenceSupplier", "GatewayTask started");
                        taskStateResolver.success();
                    }
                },
                new String[]{"app_restone_weblab", PartnerStartupTaskDescriptor.ID, "taskRetailSearch"},
                new String[]{"app_gateway_activity"}
        );
    }

    public GatewayTaskDescriptor(StartupTaskService.Priority priority, StartupTask task,
                                  String[] requiredTags, String[] completionTags) {
        super(ID, task, priority, requiredTags, completionTags);
    }

}
