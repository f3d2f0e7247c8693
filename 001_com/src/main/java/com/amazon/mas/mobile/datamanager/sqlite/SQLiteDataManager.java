/*
 * Creates and opens the SQLite database that backs queued messages and named maps, and gives maps
 * the open handle. The helper runs onCreate once, when the file is first made at schema version 1.
 * init then caches a writable handle, and createMap passes that handle on, so init must come
 * first.
 */
package com.amazon.mas.mobile.datamanager.sqlite;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.amazon.mas.mobile.datamanager.DataManager;
import com.amazon.mas.mobile.datamanager.PersistentMap;

public class SQLiteDataManager 
                extends SQLiteOpenHelper 
                implements DataManager {

    private String databaseName;
    private SQLiteDatabase database;
    private boolean initd;
    
    public SQLiteDataManager(final Context ctx, 
                    final String databaseName) { 
        // Version 1 with no cursor factory; a higher version would call onUpgrade, which only logs
        // and alters no tables.
        super(ctx, databaseName, null, 1);
        this.databaseName = databaseName;
    }
    
    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.i(SQLiteDataManager.class.getSimpleName(), "Creating database: " + database.getPath());
        database.execSQL("CREATE TABLE if not exists dm_queue (msg_id integer PRIMARY KEY autoincrement, name text, msg text, created integer, blackout_start integer)");
        // All maps share one table, with rows keyed by the pair of map name and key, so put can
        // replace on that pair.
        database.execSQL("CREATE TABLE if not exists dm_map (name text, key text, value text,  PRIMARY KEY(name, key))");
        database.execSQL("create index dm_map_idx on dm_map(name, key)");
        Log.i(SQLiteDataManager.class.getSimpleName(), "Created database: " + database.getPath());
    }

    public void init() {
        // The flag makes repeated calls reuse the first handle.
        if ( ! initd ) {
            database = getWritableDatabase();
            initd = true;
        }
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(SQLiteDataManager.class.getSimpleName(), "Upgrade on database: " + databaseName);		
    }
    
    @Override
    public PersistentMap createMap(String mapName) throws SQLException {
    	// The map holds whatever handle init stored; the map is not opened or checked here.
    	SQLiteMap map = new SQLiteMap(database, mapName);
    	return map;
    }
}
