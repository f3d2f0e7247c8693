package com.amazon.shopkit.service.localization.listener;

/**
 * A marketplace switch listener with a priority: listeners of higher priority are told first.
 */
public abstract class PrioritizedMarketplaceSwitchListener implements MarketplaceChangeListener,
        Comparable<PrioritizedMarketplaceSwitchListener> {

    private final int mPriority;

    protected PrioritizedMarketplaceSwitchListener(int priority) {
        mPriority = priority;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * Orders higher priorities first.
     */
    @Override
    public int compareTo(PrioritizedMarketplaceSwitchListener other) {
        return Integer.compare(other.mPriority, mPriority);
    }
}
