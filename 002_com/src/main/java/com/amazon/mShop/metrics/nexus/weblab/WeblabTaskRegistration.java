/*
 * Registers a background startup task that pushes the user's current Weblab treatments to the
 * Nexus client. The static entry point builds an instance, whose constructor fills
 * mStartupTaskService through the Nexus subcomponent, and then adds a background lifecycle
 * callback. The task descriptor is registered only when that callback fires. The task depends on
 * "app_restone_weblab", calls MShopWeblabsToNexusController.updateNexusWeblabs with the
 * application context, and then reports success.
 */
package com.amazon.mShop.metrics.nexus.weblab;

import android.content.Context;

import com.amazon.mShop.android.startupTask.api.ApplicationLifecycleCallback;
import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.amazon.mShop.metrics.nexus.module.shopkit.NexusClientModule;
import com.amazon.mShop.metrics.nexus.module.shopkit.NexusClientSubComponent;

import javax.inject.Inject;

/**
 * Registers tasks to run as part of the application lifecycle and handle MLS Nexus Weblabs.
 */
public class WeblabTaskRegistration  {
        /**
         * Id under which the startup task descriptor is registered.
         */
        public static final String TASK_WEBLABS_TO_NEXUS = "taskNexusClientWeblab";

        @Inject
        StartupTaskService mStartupTaskService;

        /**
         * Private, so instances come only from registerWeblabStartupTask; injection must finish
         * here because registerTask reads mStartupTaskService right after.
         */
        private WeblabTaskRegistration() {
            NexusClientSubComponent subcomponent = NexusClientModule.getSubcomponent();
            subcomponent.inject(this);
        }

        public static void registerWeblabStartupTask() {
            WeblabTaskRegistration registerer = new WeblabTaskRegistration();
            registerer.registerTask();
        }

        private void registerTask() {
            // Registration is deferred: nothing is registered by this call, and a new descriptor
            // is created and registered each time onLifecycleChange runs.
            mStartupTaskService.addApplicationLifecycleCallback(StartupTaskService.Priority.BACKGROUND, new ApplicationLifecycleCallback() {
                @Override
                public void onLifecycleChange(StartupTaskService startupTaskService) {
                    mStartupTaskService.registerStartupTask(createStartupDescriptor());
                }
            });
        }

        private StartupTaskDescriptor createStartupDescriptor() {
            final StartupTaskDescriptor.Builder builder = new StartupTaskDescriptor.Builder(new StartupTask() {

                /**
                 * Updates the Nexus client with the current Weblab experiences that the user
                 * has been assigned.
                 */
                @Override
                public void apply(TaskStateResolver taskStateResolver, ContextHolder contextHolder) {
                    final Context context = contextHolder.getApplicationContext();
                    // Push the currently assigned Weblab experiences to the Nexus client.
                    MShopWeblabsToNexusController.updateNexusWeblabs(context);
                    // Since updateNexusWeblabs catches IllegalStateException per weblab and still
                    // pushes the rest, the task reports success even when some treatments could
                    // not be fetched.
                    taskStateResolver.success();

                }
            });
            builder.withId(TASK_WEBLABS_TO_NEXUS);
            // Declares a dependency on the task with this id, so the treatments read in apply come
            // after that task.
            builder.requires(new String[]{"app_restone_weblab"});
            builder.withPriority(StartupTaskService.Priority.BACKGROUND);

            return builder.create();
        }
}
