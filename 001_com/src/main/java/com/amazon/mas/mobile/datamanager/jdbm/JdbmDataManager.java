/*
 * Opens a single JDBM record store in the app's private files directory and hands out named maps
 * that all share it. Callers must run init before createMap, because each map is built on the
 * record manager that init opens.
 */
package com.amazon.mas.mobile.datamanager.jdbm;

import android.content.Context;
import android.database.SQLException;
import android.util.Log;

import com.amazon.mas.mobile.datamanager.DataManager;
import com.amazon.mas.mobile.datamanager.PersistentMap;

import java.io.IOException;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;

public class JdbmDataManager 
                implements DataManager {

    protected Context ctx;
    protected String databaseName;
    /**
     * Stays null until init succeeds; every map from createMap writes and commits through this one
     * manager.
     */
    protected RecordManager recordManager;
    
    public JdbmDataManager(final Context ctx, 
                    final String databaseName) { 
        this.ctx = ctx;
        this.databaseName = databaseName;
    }
    
    /**
     * Builds the store path as <files dir>/<databaseName>.jdbm, so "cache" becomes
     * ".../files/cache.jdbm". A creation failure is logged and reported as an SQLException.
     */
    public void init() throws SQLException {
        String dbFilename = ctx.getFilesDir().getAbsolutePath() + "/" + databaseName + ".jdbm";
    	try {
    	    recordManager = RecordManagerFactory.createRecordManager(dbFilename);
    		
    	} catch (IOException e) {
    		Log.e(JdbmDataManager.class.getSimpleName(), "Failed to create record manager", e);
    		throw new SQLException("Failed to create record manager");
    	}
    }
    
	/**
	 * Each call builds a new map object, and the map's own init binds it to the store's hash
	 * collection for mapName.
	 */
	@Override
	public PersistentMap createMap(String mapName) throws SQLException {
		JdbmMap map = new JdbmMap(recordManager, mapName);
		map.init();
		return map;
	}
}
