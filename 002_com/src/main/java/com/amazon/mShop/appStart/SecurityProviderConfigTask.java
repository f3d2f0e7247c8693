/*
 * A staged startup task: when applied it builds a new SecurityProvider and calls configure on it
 * without keeping it, and it reports itself as latency-tracked under the ID
 * SecurityProvider.Configure.
 */
package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.security.SecurityProvider;

/**
 * Configures the security provider.
 */
public class SecurityProviderConfigTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "SecurityProvider.Configure";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        new SecurityProvider().configure();
    }
}
