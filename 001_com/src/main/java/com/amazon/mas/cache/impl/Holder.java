package com.amazon.mas.cache.impl;

/**
 * Holder class is used for placing Objects inside of caches so that additional metadata can be kept.
 */
public final class Holder 
{
    /** Object which is the actual instance that gets cached. */
    private Object instance;
    /** When the instance is stored in the holder, this timestamp is updated */
    private long createdTimeStamp;  

    /**
     * Constructor.
     */
    public Holder()
    {
    }

    /**
     * Sets the object instance.
     * Holder will say that this object was created now.
     * @param instance the instance which will be stored inside the holder.
     */
    public void setInstance(final Object instance)
    {
        this.instance = instance;
        // The timestamp is taken here rather than in the constructor, so the TTL counts from when
        // the value is set.
        this.createdTimeStamp = System.currentTimeMillis();
    }

    /**
     * Returns the object instance. Class must be inferred according to the static type used by the caller. 
     * @return the object instance
     */
    @SuppressWarnings("unchecked")
    public <T> T getInstance()
    {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here.
        return (T)instance;
    }

    /**
     * Returns the "age" of the object.
     * @return the timestamp when the instance was set. 
     */
    public long getCreatedTimeStamp()
    {
        return createdTimeStamp;
    }
}
