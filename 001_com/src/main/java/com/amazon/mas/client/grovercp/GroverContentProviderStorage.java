/*
 * Holds one list's last Cursor and the elapsed-time stamp when it was stored; the cache reads
 * both.
 */
package com.amazon.mas.client.grovercp;

import android.database.Cursor;

/**
 * Class to hold items in Content Provider Storage
 */
public class GroverContentProviderStorage {
	/**
	 * Zero means nothing has been stored yet, and the cache treats it as empty.
	 */
	private long lastRequestTime = 0l;
	private Cursor lastResponse = null;
	
	public GroverContentProviderStorage() {
		
	}
	
	public void setLastRequestTime(long requestTime) {
		lastRequestTime = requestTime;
	}
	
	public void setLastResponse(Cursor response) {
		lastResponse = response;
	}
	
	public long getLastRequestTime() {
		return lastRequestTime;
	}
	
	public Cursor getLastResponse() {
		return lastResponse;
	}
	
}
