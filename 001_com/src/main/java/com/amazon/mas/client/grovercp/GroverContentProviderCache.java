package com.amazon.mas.client.grovercp;

import android.database.Cursor;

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
		return provider.getLastResponse();
	} 
	
	/**
	 * Sets the most recent request in the cache
	 */
	static void setCache(GroverContentProviderStorage provider, Cursor response) {
		provider.setLastResponse(response);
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
	
}
