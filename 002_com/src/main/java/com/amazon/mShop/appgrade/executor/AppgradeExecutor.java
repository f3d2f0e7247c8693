package com.amazon.mShop.appgrade.executor;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.concurrent.Executor;

/**
 * Appgrade executor runs the appgrade campaign execution on the given executor.
 */
public class AppgradeExecutor {

    private final Runnable executeAppgrade;
    private final Executor executorService;

    @SuppressFBWarnings(justification = "generated code")
    public AppgradeExecutor(
            final Runnable executeAppgrade,
            final Executor executorService ) {
        this.executeAppgrade = executeAppgrade;
        this.executorService = executorService;
    }

    /**
     * Execute a campaign
     */
    public void execute() {
        // Returns at once and the campaign runs on the executor's thread. Whether a call made
        // while one is running gets dropped or queued depends on the executor passed in.
        this.executorService.execute( this.executeAppgrade );
    }

}
