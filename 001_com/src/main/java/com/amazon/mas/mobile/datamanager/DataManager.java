package com.amazon.mas.mobile.datamanager;

import android.database.SQLException;

/**
 * DataManagerFactory.create calls init before it returns an instance.
 */
public interface DataManager {
    
    /**
     * Initialization
     * @throws SQLException
     */
    public void init() throws SQLException;
    
    /**
     * Creates a persistent map with the given name
     * @param name
     * @throws SQLException
     */
    public PersistentMap createMap(String name) throws SQLException;
}
