package com.amazon.mShop.mdcs.model;

/**
 * Why a connection is opened; its code is sent in the device metadata and recorded in metrics.
 */
public enum ConnectionCondition {
    OTHERS(0),
    COLD_START(1),
    BACKGROUND_TO_FOREGROUND(2),
    NETWORK_STATUS_CHANGE(3),
    MARKET_PLACE_CHANGE(4),
    AUTH_STATUS_CHANGE(5);

    private final int mConnectionConditionCode;

    ConnectionCondition(final int connectionConditionCode) {
        mConnectionConditionCode = connectionConditionCode;
    }

    public int getConnectionConditionCode() {
        return mConnectionConditionCode;
    }
}
