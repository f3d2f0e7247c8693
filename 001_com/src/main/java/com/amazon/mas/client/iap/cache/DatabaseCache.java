/*
 * Adapts the CacheManager contract onto an IAPDataStore: each method checks its arguments and then
 * hands the call unchanged to the matching data store cache operation, keeping no state of its own
 * beyond the store.
 */
package com.amazon.mas.client.iap.cache;

import com.amazon.mas.client.iap.datastore.IAPDataStore;
import com.amazon.mas.util.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class DatabaseCache implements CacheManager {
    private final IAPDataStore dataStore;
    
    public DatabaseCache(IAPDataStore dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public <T extends Serializable> T get(String key) {
        // Any key that StringUtils.isBlank reports as blank is refused here, before the call
        // reaches the store.
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("key can not be null.");
        }
        
        return dataStore.getItemFromCache(key);
    }

    @Override
    public <T extends Serializable> void put(String key, T value, Date expiration) {
        
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("key can not be null.");
        }
        
        // All three arguments are required, so nothing is written to the store unless the key, the
        // value and the expiration are all present.
        if (value == null) {
            throw new IllegalArgumentException("value can not be null.");
        }
        
        if (expiration == null) {
            throw new IllegalArgumentException("expiration can not be null.");
        }
        
        dataStore.putItemInCache(key, value, expiration);
    }

    @Override
    public void remove(String key) {
        if (StringUtils.isBlank(key)) {
            throw new IllegalArgumentException("key can not be null.");
        }

        dataStore.deleteItemFromCache(key);
    }

}
