/*
 * Builds and initializes a DataManager for a numeric engine type, using a Context that callers
 * must first store in the static ctx field.
 */
package com.amazon.mas.mobile.datamanager;

import android.content.Context;
import android.database.SQLException;

import com.amazon.mas.mobile.datamanager.jdbm.JdbmDataManager;
import com.amazon.mas.mobile.datamanager.sqlite.SQLiteDataManager;

import java.lang.ref.WeakReference;

/**
 * Data Storage Manager Factory
 */
public abstract class DataManagerFactory {
    
    /**
     * Held weakly; create only rejects a null reference and passes ctx.get() on without checking
     * it.
     */
    public static WeakReference<Context> ctx;

    public static DataManager create(int engineType, String databaseName) throws SQLException{
        if(ctx == null) {
            throw new SQLException("Context must be set");
        }
        DataManager dataManager = null;
        // 2 selects SQLite, 1 selects JDBM
        if (engineType == 2){
            dataManager = new SQLiteDataManager(ctx.get(),databaseName);
        } else if (engineType == 1){
            dataManager = new JdbmDataManager(ctx.get(),databaseName);
        }
        // init runs here so callers receive a ready manager; an SQLException from it reaches the
        // caller.
        dataManager.init();
        return dataManager;            
    }
    
}
