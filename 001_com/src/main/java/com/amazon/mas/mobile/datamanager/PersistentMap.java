/*
 * String-keyed store of MapValue entries, with lookup, insert, membership test, removal and
 * clearing.
 */
package com.amazon.mas.mobile.datamanager;

public interface PersistentMap {
    
    public MapValue get(String key);
    
    public void put(String key, MapValue value);
    
    public boolean containsKey(String key);
    
    public void remove(String key);
    
    public void clear();
}
