/*
 * Registers a startup task, with null for both trailing base-class sets, whose run only calls
 * initialisation on the InterstitialHelper singleton.
 */
package com.amazon.mShop.startup.task;

import com.amazon.mShop.android.startupTask.api.StartupTaskDescriptor;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.interstitial.InterstitialHelper;
import com.google.common.collect.ImmutableSet;

public class PartnerInterstitialStartupTaskDescriptor extends StartupTaskDescriptor {

    public PartnerInterstitialStartupTaskDescriptor(final StartupTaskService.Priority priority) {
        super("taskInterstitial", new InterstitialStartupTask("taskInterstitial"), priority,
                (ImmutableSet<String>) null, (ImmutableSet<String>) null);
    }

    private static class InterstitialStartupTask extends SingleExecutionStartupTask {

        public InterstitialStartupTask(final String taskName) {
            super(taskName);
        }

        @Override
        public void run() {
            // There is no try block here, so any exception from this call propagates out of run.
            InterstitialHelper.getInstance().inititalize();
        }
    }
}
