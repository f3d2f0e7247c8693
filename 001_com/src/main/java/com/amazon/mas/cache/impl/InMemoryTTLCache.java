package com.amazon.mas.cache.impl;

import com.amazon.mas.cache.Cache;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Map;

/**
 * In memory cache implementation which stores its contents in soft references. 
 * Eviction happens according to a least recently used policy. Here Objects are held inside a Holder 
 * (so that additional metadata can be kept).
 * 
 *  NOTE: Cache's contents will be cleared on application restart.
 */
public class InMemoryTTLCache implements Cache
{
    /** 60 * 30 * 1000 (30 minutes) */
    private static final long DEFAULT_TTL = 1800000;

    /** The capacity which specifies how many entries this cache can hold */
    private static final int DEFAULT_CAPACITY = 100;

    /** The time to live, after which an item is considered expired */
    private final long timeToLive;

    /**
     * Each value is a Holder behind a soft reference. When the collector clears the Holder, the
     * value and its timestamp are lost together.
     */
    private final Map<String, KeyedReference<Holder>> map;

    private final ReferenceQueue<Object> referenceQueue;

    /**
     * Constructor.
     * Cache will have a default capacity and default time to live value.
     */
    public InMemoryTTLCache()
    {
        map = Collections.synchronizedMap(new SimpleLRUMap<String, KeyedReference<Holder>>(DEFAULT_CAPACITY));
        timeToLive = DEFAULT_TTL;
        referenceQueue = new ReferenceQueue<Object>();
    }

    /**
     * Constructor.
     * @param capacity specifies how many items can be stored in cache.
     * @param timeToLive time to live: after this time passes after cache's item creation, it is considered as expired.
     */
    public InMemoryTTLCache(final int capacity, final long timeToLive)
    {
        // No range check: a zero or negative timeToLive makes each entry read as expired.
        map = Collections.synchronizedMap(new SimpleLRUMap<String, KeyedReference<Holder>>(capacity));
        this.timeToLive = timeToLive;
        referenceQueue = new ReferenceQueue<Object>();
    }

    /**
     * Getter for the object time-to-live property.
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
        // Collected entries are purged first, so the map check below sees fewer stale keys.
        processReferenceQueue();

        boolean result = false;

        if(map.containsKey(key))
        {
            KeyedReference<Holder> ref = map.get(key);
            // ref can be null if another thread removed the key after containsKey. The holder is
            // null once the collector has cleared it.
            Holder holder = ref == null ? null : ref.get();
            
            // Live while createdTimeStamp + timeToLive > now. For example, an item stored at 5000
            // ms with a 1800000 ms TTL reads as present until now reaches 1805000.
            if(holder != null && 
                    (holder.getCreatedTimeStamp() + getTimeToLive() > System.currentTimeMillis()))
            {
                result = true;
            }
            else
            {
                // key doesn't exist or item is expired.
                map.remove(key);
                result = false;
            }
        }
        
        return result;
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
        processReferenceQueue();

        if(instance == null)
        { 
            map.remove(key);
        }
        else
        {
            final Holder holder = new Holder();
            // setInstance stamps the current time, so overwriting a key restarts its TTL.
            holder.setInstance(instance);
            // The Holder, not the instance, is softly held; the cache reaches the instance only
            // through it.
            final KeyedReference<Holder> ref = new KeyedReference<Holder>(key, holder, referenceQueue);
            map.put(key, ref);
        }
    }

    /**
     * Returns object with a given key from cache.
     * @param key of the object that is stored in cache
     * @return object corresponding to key, or null if such object does not exist in cache or 
     * object's time to live has expired.
     */
    public Object get(final String key)
    {
        processReferenceQueue();
        Object instance = null;

        KeyedReference<Holder> ref = map.get(key);
        if(ref != null)
        {
            Holder holder = ref.get();
            if(holder != null && (holder.getCreatedTimeStamp() + getTimeToLive() > System.currentTimeMillis()))
            {
                instance = holder.getInstance();
            }
            else
            {
                // Collected or expired entries are removed on read. Absent keys never reach this
                // branch.
                map.remove(key);
            }
        }

        return instance;
    }

    /**
     * Clean up the cache. This just removes all elements from cache.
     */
    public void cleanup()
    {
        processReferenceQueue();
        map.clear();
    }

    /**
     * Clean up the elements from the map whose values have been garbage collected.
     */
    protected void processReferenceQueue()
    {
        // The cast holds because only KeyedReferences are registered with this queue.
        KeyedReference<Holder> ref;
        // poll the reference queue and cleanup the map if the value is garbage collected.
        while ((ref = (KeyedReference<Holder>)referenceQueue.poll()) != null)
        {
            map.remove(ref.getKey());
        }
    }

}
