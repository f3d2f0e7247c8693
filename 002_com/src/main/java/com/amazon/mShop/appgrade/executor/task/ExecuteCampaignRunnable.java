package com.amazon.mShop.appgrade.executor.task;

import com.amazon.mShop.appgrade.Appgrade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Holds only the Appgrade reference; the campaign runs on whichever thread executes this runnable.
 */
public class ExecuteCampaignRunnable implements Runnable {
    private final Appgrade appgrade;

    /**
     * Creates a runnable which will execute campaign action associated with the app screen.
     * @param appgrade injected{@link Appgrade}
     */
    @SuppressFBWarnings(justification = "generated code")
    public ExecuteCampaignRunnable(final Appgrade appgrade) {
        this.appgrade = appgrade;
    }

    @Override
    public void run() {
        appgrade.executeCampaign();
    }
}
