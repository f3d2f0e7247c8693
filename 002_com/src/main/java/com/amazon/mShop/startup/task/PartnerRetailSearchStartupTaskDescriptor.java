/*
 * Registers the Retail Search startup task, passing null as the fourth base-class argument and an
 * array holding the task's own name, "taskRetailSearch", as the fifth. When the task runs, it sets
 * up search app extensions from the application context and then notifies the
 * RetailSearchInitializer singleton of startup.
 */
package com.amazon.mShop.startup.task;

import android.content.Context;

import com.amazon.mshopsearch.search.AppExtensionsInitializer;
import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.retailsearch.android.api.init.RetailSearchInitializer;

/**
 * Startup task for initializing Retail Search framework.
 */
public class PartnerRetailSearchStartupTaskDescriptor extends StartupTaskDescriptor {

    public PartnerRetailSearchStartupTaskDescriptor(final StartupTaskService.Priority priority) {
        super("taskRetailSearch", new RetailSearchStartupTask("taskRetailSearch"), priority, null,
                new String[] { "taskRetailSearch" });
    }

    private static class RetailSearchStartupTask extends SingleExecutionStartupTask {

        public RetailSearchStartupTask(final String taskName) {
            super(taskName);
        }

        @Override
        public void run() {
            final StartupTaskService service = StartupServiceProvider.getStartupTaskService();
            final Context context = service.getApplicationContext();
            // The app extensions are set up before onStartup is called. Neither call is guarded,
            // so an exception from the first one means onStartup never runs.
            AppExtensionsInitializer.initializeSearch(context);
            RetailSearchInitializer.getInstance().onStartup();
        }
    }
}
