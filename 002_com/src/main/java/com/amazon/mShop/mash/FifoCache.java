package com.amazon.mShop.mash;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Basic FIFO cache subclass of LinkedHashMap. Not thread safe.
 *
 * @param <K>
 *            Key class
 * @param <V>
 *            Value class
 */
public class FifoCache<K, V> extends LinkedHashMap<K, V> {

	private final int mMaxEntries;

	/**
	 * Sizes the backing table so that the maximum number of
	 * entries fits without rehashing at the 0.75 load factor.
	 *
	 * @param maxSize
	 * 			cache max size
	 */
	public FifoCache(int maxSize) {
		// For example, maxSize 100 gives an initial capacity of 134, since 100 / 0.75 is about
		// 133.3.
		super((int)Math.ceil(maxSize / 0.75f), 0.75f);
		mMaxEntries = maxSize;
	}

	/**
	 * Overridden to provide size limit feature
	 *
	 * @param eldest
	 *            Oldest entry
	 */
	@Override
	protected boolean removeEldestEntry(@SuppressWarnings("rawtypes") Map.Entry eldest) {
		// Checked after each insert. Eviction follows insertion order, not access order, so get()
		// never keeps an entry alive.
		return size() > mMaxEntries;
	}
}
