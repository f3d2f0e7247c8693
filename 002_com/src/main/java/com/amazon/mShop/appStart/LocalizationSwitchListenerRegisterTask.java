/*
 * A staged app start task that registers, with the localization service, a prioritized marketplace
 * switch listener provided by an earlier part of the start; it reports a fixed task id and has its
 * latency tracked.
 */
package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.PrioritizedMarketplaceSwitchListener;

/**
 * Registers the application's listener of marketplace switches.
 */
public class LocalizationSwitchListenerRegisterTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "LocalizationSwitchListener.register";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // The listener is not built here: it comes from the task context's dependency named
        // "LocalizationSwitchListener" and is cast. The task relies on that dependency being
        // supplied and being a PrioritizedMarketplaceSwitchListener; another type fails the cast
        // with a ClassCastException.
        ShopKitProvider.getService(Localization.class).registerMarketplaceSwitchListener(
                (PrioritizedMarketplaceSwitchListener) context.getTaskDependency("LocalizationSwitchListener").get());
    }
}
