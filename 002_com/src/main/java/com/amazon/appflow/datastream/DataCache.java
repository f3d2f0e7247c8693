package com.amazon.appflow.datastream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract class DataCache<K, V> {

    // identifierToEntryMap is thread-safe.
    protected final Map<K, V> identifierToEntryMap = new ConcurrentHashMap<>();

    // return V value related to the identifier, if it's not present, return a new generated V value.
    public V getOrCreateEntry(K identifier) {
        // A fresh entry is built on every call even if one exists. putIfAbsent keeps only the
        // first, so concurrent callers all receive the same entry.
        V newEntry = newEntry();
        V existEntry = identifierToEntryMap.putIfAbsent(identifier, newEntry);
        // If mapping doesn't exist, put the new entry and return it, else return existEntry
        return existEntry != null? existEntry : newEntry;
    }

    abstract protected V newEntry();

}
