/*
 * Registers a startup task, with {"taskSSOWelcome"} as the fourth base-class argument, that hands
 * the AlexaShoppingStartUp class name and the application's class loader to
 * PartnerStartupTaskDescriptor.executePartnerModule.
 */
package com.amazon.mShop.startup.task;

import android.content.Context;

import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;

public class PartnerAlexaStartupTaskDescriptor extends StartupTaskDescriptor {

    public PartnerAlexaStartupTaskDescriptor(final StartupTaskService.Priority priority) {
        super("taskAlexa", new AlexaStartupTask("taskAlexa"), priority, new String[] { "taskSSOWelcome" }, null);
    }

    private static class AlexaStartupTask extends SingleExecutionStartupTask {

        public AlexaStartupTask(final String taskName) {
            super(taskName);
        }

        @Override
        public void run() {
            final StartupTaskService service = StartupServiceProvider.getStartupTaskService();
            final Context context = service.getApplicationContext();
            // Only the class name and this loader are passed on; finding and running the class is
            // left entirely to executePartnerModule.
            final ClassLoader loader = context.getClassLoader();
            final String alexaClass = "com.amazon.mShop.alexa.shopping.AlexaShoppingStartUp";
            PartnerStartupTaskDescriptor.executePartnerModule(loader, alexaClass);
        }
    }
}
