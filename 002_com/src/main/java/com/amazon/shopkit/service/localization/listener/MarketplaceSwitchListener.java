package com.amazon.shopkit.service.localization.listener;

/**
 * A marketplace switch listener of the default priority.
 */
public abstract class MarketplaceSwitchListener extends PrioritizedMarketplaceSwitchListener {

    /**
     * The priority of listeners that ask for none.
     */
    public static final int DEFAULT_PRIORITY = 0;

    protected MarketplaceSwitchListener() {
        super(DEFAULT_PRIORITY);
    }
}
