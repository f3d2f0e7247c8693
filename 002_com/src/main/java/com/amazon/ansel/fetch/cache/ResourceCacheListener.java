package com.amazon.ansel.fetch.cache;

/**
 * An interface for policies to notify of events.
 */
public interface ResourceCacheListener<Key, Value>
{
  /**
   * Called when an entry is evicted from the cache due to constraints.
   *
   * @param key the evicted resource key
   * @param value the evicted resource value
   */
  void evict( Key key, Value value );
}
