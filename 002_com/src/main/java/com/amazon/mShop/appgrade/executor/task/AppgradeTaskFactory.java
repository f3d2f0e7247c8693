package com.amazon.mShop.appgrade.executor.task;

import com.amazon.mShop.appgrade.Appgrade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * Every task created here shares the single Appgrade given at construction.
 */
public class AppgradeTaskFactory {
    private final Appgrade appgrade;

    /**
     * Creates an AppgradeTaskFactory instance which will be used to create tasks to execute campaign.
     *
     * @param appgrade injected{@link Appgrade}
     */
    @SuppressFBWarnings(justification = "generated code")
    public AppgradeTaskFactory(final Appgrade appgrade) {
        this.appgrade = appgrade;
    }

    /**
     * Returns a runnable used to execute campaigns.
     *
     * @return a runnable to execute campaigns
     */
    public ExecuteCampaignRunnable createTask() {
        // A new runnable is returned on each call.
        return new ExecuteCampaignRunnable(appgrade);
    }
}
