package aapi.client.observable.internal;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Maintains a key-value cache.
 */
abstract class Cache<T> {
    private final Map<String, T> identifierToEntryMap = new ConcurrentHashMap<>();

    /**
     * Creates and gets a cache entry with the given identifier.
     * @param identifier The identifier of the cache entry.
     * @param storeable If the cache entry should be stored in the map.
     * @param overwrite If any existing entry should be overwritten by a new one.
     * @return The cache entry.
     */
    public T getOrCreateEntry(String identifier, boolean storeable, boolean overwrite) {
        // A new entry is built on every call, even when an existing one ends up being returned;
        // the unused one is dropped. When storeable is false, the entry is never stored, so
        // getEntry will not find it later.
        T newEntry = newEntry(identifier);
        T existingObservable;
        if (storeable) {
            if (overwrite) {
                identifierToEntryMap.put(identifier, newEntry);
            } else {
                // putIfAbsent makes the check and the insert one atomic step, so concurrent
                // callers with the same identifier all receive the single stored entry.
                existingObservable = identifierToEntryMap.putIfAbsent(identifier, newEntry);
                if (existingObservable != null) {
                    // Not storing the new observable as another one already exists for this identifier
                    newEntry = existingObservable;
                }
            }
        }
        return newEntry;
    }

    /**
     * Gets a cache entry with a given identifier.
     * @param identifier The identifier to use.
     * @return The cache entry (or null).
     */
    public T getEntry(String identifier) {
        return identifierToEntryMap.get(identifier);
    }

    /**
     * Gets all the stored cache entries.
     * @return The list of stored cache entries.
     */
    public ArrayList<T> allEntries() {
        // Returns a snapshot copy, so callers can iterate while other threads add entries.
        return new ArrayList<>(identifierToEntryMap.values());
    }

    /**
     * Creates a new cache entry.
     * @return The newly created cache entry.
     */
    protected abstract T newEntry(String identifier);
}
