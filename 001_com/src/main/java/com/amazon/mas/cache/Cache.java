package com.amazon.mas.cache;

/**
 * This interface declares the common functions that each Cache implementation must supply. 
 */
public interface Cache
{
    /**
     * containsKey and get are separate calls, so an entry can expire or vanish between them.
     */
    public abstract boolean containsKey(String key);

    public abstract Object get(String key);

    public abstract void put(String key, Object instance);

    /**
     * Clean up the cache. 
     * Implementation can decide what this method will do.
     * This is mainly used for destroying a cache and/or used in Unit Tests. 
     */
    abstract void cleanup();

}
