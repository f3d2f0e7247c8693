/*
 * Persists MapValue objects as Java-serialized blobs in the shared dm_map table, with each row
 * tagged by this map's name so many maps live in one table. Reads and existence checks query by
 * name and key, and writes replace the row for that pair. get, remove and containsKey log SQL
 * errors instead of throwing them, so get returns null both for a missing key and for a failed
 * read.
 */
package com.amazon.mas.mobile.datamanager.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.amazon.mas.mobile.datamanager.MapValue;
import com.amazon.mas.mobile.datamanager.PersistentMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SQLiteMap 
                implements PersistentMap {

	protected String name;
	protected SQLiteDatabase database;

	protected SQLiteMap(SQLiteDatabase database,
									final String name) { 
		this.database = database;
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	@Override
	public MapValue get(String key) {
	    MapValue mapValue = null;
		Cursor c = null;
		byte[] bytes = null;
		try {		
			c = database.rawQuery("select * from dm_map where name =  ? AND key = ?", new String[]{ getName(), key });
	
			// Only the first matching row is read; the primary key on name and key allows at most
			// one.
			if (c.moveToFirst()) {
			    bytes = c.getBlob(c.getColumnIndex("value"));
			}
		} catch (SQLException e){
			Log.e(SQLiteMap.class.getSimpleName(), "Failed to get", e);
		} finally {
		    if (c != null) {
		        c.close();
		    }
		}
		
        // Runs even when no row matched; any failure here, including having no bytes to read, is
        // caught and logged and mapValue stays null.
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
            mapValue = (MapValue)in.readObject();
        } catch (Exception e) {
            Log.e(SQLiteMap.class.getSimpleName(), "Failed to deserialize object", e);
        }
		return mapValue;
	}
	
	@Override
	public void put(final String key, final MapValue mapValue) throws SQLException {
	    
	    byte[] bytes = null;
	    try {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(mapValue);
            // If serialization fails, bytes stays null and the row is still written with a null
            // value.
            bytes = bout.toByteArray();
        } catch (Exception e) {
            Log.e(SQLiteMap.class.getSimpleName(), "Failed to serialize object", e);
        }
	    
		final ContentValues cv = new ContentValues();
		cv.put("name", getName());
		cv.put("key", key);	
		cv.put("value", bytes);

		// replace inserts, or, on a clash with the primary key on name and key, overwrites the
		// existing row.
		database.replace("dm_map", null, cv);
	}
	
	@Override
	public void remove(String key) throws SQLException {
		String[] args = {getName(), key};
		try {
			database.delete("dm_map", "name=? AND key=?", args);
		} catch (SQLException e){
			Log.v(SQLiteMap.class.getSimpleName(), "Failed to delete message", e);
		}
	}
	
	@Override
	public boolean containsKey(String key) throws SQLException {
		Cursor c = null;
		boolean ret = false;
		try {
			c = database.rawQuery("select * from dm_map where name = ? and key = ?" , new String[]{ getName(), key } );
			
			// A row exists for the pair exactly when the cursor has a first row.
			if (c.moveToFirst()){
				ret = true;
			}		

		} catch (SQLException e){
			Log.e(SQLiteMap.class.getSimpleName(), "Failed to check containsKey", e);
		} finally {
		if (c != null)
			c.close();
		}
    
		return ret;
	}
	
	@Override
	public void clear() throws SQLException {
		String[] args = { getName() };
		// Deletes every row with this map's name and leaves other maps in the table untouched; SQL
		// errors are not caught here.
		database.delete("dm_map", "name = ?", args);
	}
}
