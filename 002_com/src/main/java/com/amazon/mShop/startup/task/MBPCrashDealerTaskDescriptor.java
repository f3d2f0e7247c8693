/*
 * Registers a startup task, with {"taskSSOWelcome"} as the fourth base-class argument, that runs
 * MBPCrashDealer when that class is present. The task first checks the class name against the
 * application's class loader with PartnerStartupTaskDescriptor.doesClassExistInThisBuild. Only if
 * that check passes does it build the class with its no-argument constructor and run it as a
 * Runnable.
 */
package com.amazon.mShop.startup.task;

import android.content.Context;

import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.util.DebugUtil;

public class MBPCrashDealerTaskDescriptor extends StartupTaskDescriptor {

    public MBPCrashDealerTaskDescriptor(final StartupTaskService.Priority priority) {
        super("taskMBPCrashDealer", new MBPCrashDealerTask("taskMBPCrashDealer"), priority, new String[] {"taskSSOWelcome"}, null);
    }

    private static class MBPCrashDealerTask extends SingleExecutionStartupTask {

        public MBPCrashDealerTask(String taskName) {
            super(taskName);
        }

        @Override
        public void run() {
            final StartupTaskService service = StartupServiceProvider.getStartupTaskService();
            final Context context = service.getApplicationContext();
            final ClassLoader loader = context.getClassLoader();
            final String crashDealerClass = "com.amazon.mbp.internal.crash.MBPCrashDealer";
            if(PartnerStartupTaskDescriptor.doesClassExistInThisBuild(loader, crashDealerClass)) {
                try {
                    // Construction, the Runnable cast and the run call all sit in the try block.
                    // Any Exception from them is logged with the class name followed by the
                    // exception text, and the task still returns normally.
                    final Object crashDealer = loader.loadClass(crashDealerClass).getConstructor().newInstance();
                    ((Runnable)crashDealer).run();
                } catch (final Exception e) {
                    DebugUtil.Log.e("taskMBPCrashDealer", "Failed to call: " + crashDealerClass + e.toString());
                }
            }
        }
    }
}
