package com.amazon.mas.client.grovercp;

import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * Static helper that returns a cached Cursor from a storage while it is fresh,
 * and stores a Cursor together with the time it was cached.
 */
public final class GroverContentProviderCache {
	private GroverContentProviderCache() {
		
	}
	
	/**
	 * Returns the last response from the cache, or null if there is none or it is too old
	 */
	static Cursor returnFromCache(GroverContentProviderStorage provider) {
		System.out.println("is Old: " + isOld(provider.getLastRequestTime(), GroverSystemClock.getSystemElapsedRealtime()));
		// A stored time of 0 means nothing was ever cached. isOld also rejects stamps that lie in
		// the future.
		if (provider.getLastResponse() == null || provider.getLastRequestTime() == 0L || isOld(provider.getLastRequestTime(), GroverSystemClock.getSystemElapsedRealtime())) {
			return null;
		}
		return copyOf(provider.getLastResponse());
	} 
	
	/**
	 * Sets the most recent request in the cache
	 */
	static void setCache(GroverContentProviderStorage provider, Cursor response) {
		provider.setLastResponse(response == null ? null : copyOf(response));
		provider.setLastRequestTime(GroverSystemClock.getSystemElapsedRealtime());
	}
	
	/**
	 * A time stamp is old when it is more than a minute in the past or lies in the future
	 */
	static boolean isOld(long existingTimeStamp, long newTimeStamp) {
		// Example: stored at 100000 and read at 160000, the entry is still fresh. Read at 160001,
		// it is old.
		return existingTimeStamp < newTimeStamp - 60 * 1000 || existingTimeStamp > newTimeStamp;
	}
	
	/**
	 * Returns an independent in-memory copy of the given cursor, keeping its position
	 */
	private static Cursor copyOf(Cursor source) {
		String[] columns = source.getColumnNames();
		MatrixCursor copy = new MatrixCursor(columns, source.getCount());
		int position = source.getPosition();
		source.moveToPosition(-1);
		while (source.moveToNext()) {
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				switch (source.getType(i)) {
				case Cursor.FIELD_TYPE_NULL: row[i] = null; break;
				case Cursor.FIELD_TYPE_INTEGER: row[i] = source.getLong(i); break;
				case Cursor.FIELD_TYPE_FLOAT: row[i] = source.getDouble(i); break;
				case Cursor.FIELD_TYPE_BLOB: row[i] = source.getBlob(i); break;
				default: row[i] = source.getString(i); break;
				}
			}
			copy.addRow(row);
		}
		source.moveToPosition(position);
		return copy;
	}
	
}
