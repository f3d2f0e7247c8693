package com.amazon.mas.client.iap.cache;

import java.io.Serializable;
import java.util.Date;

/**
 * Interface for a data structure to cache of serializable objects.
 * 
 */
public interface CacheManager {

    /**
     * The stored value is returned as whatever Serializable type the caller assigns it to.
     */
    public abstract <T extends Serializable> T get(String key);

    /**
     * The expiration is a Date, so it marks a point in time rather than a duration.
     */
    public abstract <T extends Serializable> void put(String key, T value, Date expiration);

    public abstract void remove(String key);

}
