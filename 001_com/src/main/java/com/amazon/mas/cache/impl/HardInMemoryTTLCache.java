package com.amazon.mas.cache.impl;

import com.amazon.mas.cache.Cache;

import java.util.Collections;
import java.util.Map;

/**
 *  Cache implementation which stores its contents in memory. Objects are held inside a Holder
 *  (so that additional metadata can be kept). 
 *  Eviction happens according to a least recently used policy.
 *
 *  Unlike InMemoryTTLCache it uses strong references so items will not be garbage collected. 
 *  
 *  NOTE: Cache's contents will be cleared on application restart.
 *  
 */
public class HardInMemoryTTLCache implements Cache
{
    /** 60 * 30 * 1000 (30 minutes) */
    private static final long DEFAULT_TTL = 1800000;

    /** The capacity which specifies how many entries this cache can hold */
    private static final int DEFAULT_CAPACITY = 100;

    /** The time to live, after which an item is considered expired */
    private final long timeToLive;

    /** This map holds the cache's contents */
    private final Map<String, Holder> map;

    
    /**
     * Constructor.
     * Cache will have a default capacity and default time to live value.
     */
    public HardInMemoryTTLCache()
    {
        // The LRU map bounds the entry count to DEFAULT_CAPACITY. The synchronized wrapper makes
        // each single map call atomic, but not a sequence of calls.
        map = Collections.synchronizedMap(new SimpleLRUMap<String, Holder>(DEFAULT_CAPACITY));
        this.timeToLive = DEFAULT_TTL;
    }

    /**
     * Constructor.
     * @param capacity specifies how many items can be stored in cache.
     * @param timeToLive time to live: after this time passes after cache's item creation, it is considered as expired.
     */
    public HardInMemoryTTLCache(final int capacity, final long timeToLive)
    {
        // Values are taken as given, with no range check. timeToLive is in milliseconds, and zero
        // or a negative value makes every entry read as expired.
        map = Collections.synchronizedMap(new SimpleLRUMap<String, Holder>(capacity));
        this.timeToLive = timeToLive;
    }
    
    
    /**
     * Returns the time to live property for this cache instance.
     * @return time to live value (in milliseconds). 
     */
    public long getTimeToLive()
    {
        return timeToLive;
    }

    /**
     * Returns whether cache contains an item with the specified key.
     * Will return false if
     * - there is no item with such key
     * - item key exists but it is expired 
     * @return true if contains the key, false otherwise
     */
    public boolean containsKey(final String key)
    {
        boolean result = false;
        
        if(map.containsKey(key))
        {
            Holder holder = map.get(key); 
            // An entry is live while createdTimeStamp + timeToLive > now. With the 1800000 ms
            // default, an item stored at 10000 ms is live until now reaches 1810000. The holder
            // can be null if another thread removed the key between containsKey and get.
            if(holder != null && 
                    (holder.getCreatedTimeStamp() + getTimeToLive() > System.currentTimeMillis()))
            {
                result = true;
            }
            else
            {
                // Expired entries are dropped on read, which frees their slot in the bounded map.
                map.remove(key);
            }
        }
        return result;
    }

    /**
     * Returns object with a given key from cache.
     * @param key of the object that is stored in cache
     * @return object corresponding to key, or null if such object does not exist in cache or 
     * object's time to live has expired.
     */
    public Object get(final String key)
    {
        Holder holder = map.get(key);
        Object value;

        if(holder != null && 
                (holder.getCreatedTimeStamp() + getTimeToLive() > System.currentTimeMillis()))
        {
            value = holder.getInstance();
        }
        else
        {
            // Also runs for an absent key, where the remove has no effect.
            map.remove(key);
            value = null;
        }
        
        return value;
    }

    /**
     * Stores the object in cache with a given key.
     * If the object with a specified key is already present in cache, it will be overwritten.
     * If the object is a null value, it will be removed from cache.
     * Items are stored within the holder object which keeps track of time.
     * 
     * @param key of the object
     * @param instance an object which should be stored in the cache
     */
    public void put(final String key, final Object instance)
    {
        // A null instance is never stored; it removes the key instead.
        if(instance == null)
        { 
            map.remove(key);
        }
        else
        {
            // A new Holder restarts the TTL clock on every put, even when the key already existed.
            final Holder holder = new Holder();
            holder.setInstance(instance);
            map.put(key, holder);
        }
    }

    /**
     * Clean up the cache. This just removes all elements from cache.
     */
    public void cleanup()
    {
        map.clear();
    }

}
