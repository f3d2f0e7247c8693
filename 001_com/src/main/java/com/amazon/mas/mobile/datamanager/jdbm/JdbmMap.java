/*
 * Stores MapValue entries under string keys in a JDBM hash collection named after the map,
 * committing the shared record manager after each change. init must be called before any other
 * method, since it binds primaryMap. Commit failures are logged and swallowed, so callers never
 * see an error.
 */
package com.amazon.mas.mobile.datamanager.jdbm;

import android.util.Log;

import com.amazon.mas.mobile.datamanager.MapValue;
import com.amazon.mas.mobile.datamanager.PersistentMap;

import java.io.IOException;

import jdbm.PrimaryHashMap;
import jdbm.RecordManager;

public class JdbmMap 
                implements PersistentMap {

	protected String name;
	protected RecordManager recordManager;
	protected PrimaryHashMap<String, MapValue> primaryMap;
	/**
	 * Counts puts since the last commit; put resets it to zero each time it commits.
	 */
	protected int insertCount;
	
	protected JdbmMap(final RecordManager recordManager,
						final String name) { 
		this.recordManager = recordManager;
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public MapValue get(String key) {
		return primaryMap.get(key);
	}
	
	@Override
	public void put(String key, final MapValue mapValue) {
	    try {
	        primaryMap.put(key, mapValue);
	        insertCount++;
	        // The counter is at least 1 here, so each put commits at once; a failed commit keeps
	        // the count and is only logged.
	        if ( insertCount > 0 ) {
	            recordManager.commit();
	            insertCount = 0;
	        }
	    } catch (IOException e) {
	        Log.e(JdbmMap.class.getSimpleName(), "Failed to put/commit value to map. map: " + name + " key: " + key, e);
	    }
	}
	
	@Override
	public void remove(String key) {
		primaryMap.remove(key);
		try {
            recordManager.commit();
		} catch ( IOException e ) {
			Log.e(JdbmMap.class.getSimpleName(), "Failed to remove/commit from map. map: " + name + " key: " + key, e);		
		}
	}
	
	@Override
	public boolean containsKey(String key) {
		return primaryMap.containsKey(key);
	}
	
	@Override
	public void clear() {
		primaryMap.clear();
		try {
			recordManager.commit();
		} catch ( IOException e ) {
			Log.e(JdbmMap.class.getSimpleName(), "Failed to clear/commit map. map: " + name, e);
		}
	}
	
	protected void init() {
		// Binds the collection named after this map; until this runs, primaryMap is null.
		primaryMap = recordManager.hashMap(getName());
	}
	
}
