// Stand-in for Glide's DiskLruCache (README: Stand-ins): no registry here serves Glide's copy; this hands
// on to Jake Wharton's DiskLruCache, which Maven Central serves and from which Glide's copy was forked.
package com.bumptech.glide.disklrucache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A cache of string values on disk under a size limit. Any string is a key here: it is stored under
 * the SHA-256 of the key, since the underlying cache takes only short lower-case keys.
 */
public final class DiskLruCache {
    private final com.jakewharton.disklrucache.DiskLruCache mCache;
    private final int mValueCount;

    private DiskLruCache(com.jakewharton.disklrucache.DiskLruCache cache, int valueCount) {
        mCache = cache;
        mValueCount = valueCount;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskLruCache(com.jakewharton.disklrucache.DiskLruCache.open(directory, appVersion, valueCount,
                maxSize), valueCount);
    }

    /** The entry's values, or null when the cache lacks it. */
    public Value get(String key) throws IOException {
        try (com.jakewharton.disklrucache.DiskLruCache.Snapshot snapshot = mCache.get(hash(key))) {
            if (snapshot == null) {
                return null;
            }
            String[] values = new String[mValueCount];
            for (int i = 0; i < mValueCount; i++) {
                values[i] = snapshot.getString(i);
            }
            return new Value(values);
        }
    }

    /** An editor of the entry, or null while another edit of it is in progress. */
    public Editor edit(String key) throws IOException {
        com.jakewharton.disklrucache.DiskLruCache.Editor editor = mCache.edit(hash(key));
        return editor == null ? null : new Editor(editor);
    }

    public void flush() throws IOException {
        mCache.flush();
    }

    private static String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The values of an entry, read from the cache. */
    public static final class Value {
        private final String[] mValues;

        private Value(String[] values) {
            mValues = values;
        }

        public String getString(int index) {
            return mValues[index];
        }
    }

    /** Writes an entry's values; they are in the cache once committed. */
    public static final class Editor {
        private final com.jakewharton.disklrucache.DiskLruCache.Editor mEditor;

        private Editor(com.jakewharton.disklrucache.DiskLruCache.Editor editor) {
            mEditor = editor;
        }

        public void set(int index, String value) throws IOException {
            mEditor.set(index, value);
        }

        public void commit() throws IOException {
            mEditor.commit();
        }

        /** Drops the edit unless it was committed, so that the entry can be edited again. */
        public void abortUnlessCommitted() {
            mEditor.abortUnlessCommitted();
        }
    }
}
