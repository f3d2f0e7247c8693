package com.amazon.platform.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A dictionary type collection which maps each key to a list of values.
 *
 * @param <K> the key to use for the dictionary
 * @param <V> the value of the collection.
 */
public final class Dictionary<K, V> {

   /**
    * The main entries.
    */
   private final Map<K, List<V>> mEntries = new HashMap<>();

   /**
    * Add a value to the key.
    *
    * @param key   Use the key
    * @param value to add.
    */
    public void add(final K key, final V value) {
      // The list is created on the first add for a key; duplicate values are kept in insertion
      // order. The map is not synchronized, so concurrent use needs outside locking.
      List<V> values = mEntries.get(key);
      if (values == null) {
         values = new LinkedList<>();
         mEntries.put(key, values);
      }
      values.add(value);
   }

   /**
    * Get the value associated with a key.
    *
    * @param key to get the collection from
    * @return the list of values or {@code null} if non exists
    */
   public List<V> get(final K key) {
      // Returns the live list, so changes to it alter the dictionary; null for a key never added.
      return mEntries.get(key);
   }

   /**
    * Check whether any values exist for the key.
    *
    * @param key to check
    * @return {@code true} if a list with content exists, {@code false} otherwise.
    */
   public boolean contains(final K key) {
      final List<V> values = mEntries.get(key);
      return values != null && !values.isEmpty();
   }
}
