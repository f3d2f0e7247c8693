package com.amazon.mas.cache.impl;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 * SoftReference wrapper which keeps a key. This is so that when the soft-reference
 * is garbage collected, the cleanup routine can reference the key and remove the entry
 * from the map.
 */
public class KeyedReference<T> extends SoftReference<T> 
{

    /**
     * Kept so the map entry can still be removed by key after the referent is cleared and get()
     * returns null.
     */
    private final String key;

    /**
     * Constructor.
     *
     * @param key key
     * @param value value
     * @param refQueue reference queue to be used to remove the wrapped reference
     */
    public KeyedReference(final String key, final T value, final ReferenceQueue<? super T> refQueue) 
    {
        // Passing refQueue makes the collector enqueue this reference once its value is cleared.
        super(value, refQueue);
        this.key = key;
    }

    /**
     * Returns the key.
     * @return key
     */
    public String getKey() 
    {
        return key;
    }

}
