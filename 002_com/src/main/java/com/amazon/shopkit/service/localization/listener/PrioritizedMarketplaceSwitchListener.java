package com.amazon.shopkit.service.localization.listener;

/**
 * A marketplace switch listener with a priority: listeners of higher priority are told first.
 */
public abstract class PrioritizedMarketplaceSwitchListener implements MarketplaceChangeListener {

    private final int mPriority;

    protected PrioritizedMarketplaceSwitchListener(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }
}
