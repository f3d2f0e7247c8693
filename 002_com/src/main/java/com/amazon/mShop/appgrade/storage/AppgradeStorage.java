package com.amazon.mShop.appgrade.storage;

/**
 * Keeps, per caller, when the customer last dismissed a soft wall.
 */
public interface AppgradeStorage {
    void setLastDismissedTime(String callerId, long dismissalTime);

    long getLastDismissedTimeOrDefault(String callerId, long defaultTime);
}
