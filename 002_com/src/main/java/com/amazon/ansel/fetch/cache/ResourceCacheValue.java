/*
 * Holds a byte count for a cached value, readable only through its getter.
 */
package com.amazon.ansel.fetch.cache;

public class ResourceCacheValue<Value> {

    private int byteCount;

    public int getByteCount() {
        return byteCount;
    }
}
