package com.amazon.mShop.appgrade.storage.cache;

/**
 * Keeps the wall-clock time in milliseconds until which cached campaigns may be used.
 */
public interface CacheStorage {
    void setNextEngineCallTime(long nextCallTime);

    long getNextEngineCallTime();
}
