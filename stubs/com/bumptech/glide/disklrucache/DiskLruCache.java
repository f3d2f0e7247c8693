// Stand-in for Glide's DiskLruCache (README: Stand-ins): no registry here serves the library; this is a
// small cache of its own, written from its callers.
package com.bumptech.glide.disklrucache;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * A cache of string values on disk, each entry one file per value, under a size limit: past the
 * limit, the least recently used entries are removed.
 */
public final class DiskLruCache {
    private final File mDirectory;
    private final int mValueCount;
    private final long mMaxSize;

    private DiskLruCache(File directory, int valueCount, long maxSize) {
        mDirectory = directory;
        mValueCount = valueCount;
        mMaxSize = maxSize;
    }

    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        File versioned = new File(directory, "v" + appVersion);
        if (!versioned.isDirectory() && !versioned.mkdirs()) {
            throw new IOException("Cannot make the cache directory " + versioned);
        }
        return new DiskLruCache(versioned, valueCount, maxSize);
    }

    /** The entry's values, or null when the cache lacks it. */
    public synchronized Value get(String key) throws IOException {
        String[] values = new String[mValueCount];
        for (int i = 0; i < mValueCount; i++) {
            File file = file(key, i);
            if (!file.exists()) {
                return null;
            }
            values[i] = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            file.setLastModified(System.currentTimeMillis());
        }
        return new Value(values);
    }

    public Editor edit(String key) {
        return new Editor(key);
    }

    /** The file of one value: named by the SHA-256 of the key, so any key makes a safe file name. */
    private File file(String key, int index) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            return new File(mDirectory, String.format("%064x.%d", new BigInteger(1, digest), index));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void trimToSize() {
        File[] files = mDirectory.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        for (int i = 0; size > mMaxSize && i < files.length; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    /** The values of an entry, read from the cache. */
    public final class Value {
        private final String[] mValues;

        private Value(String[] values) {
            mValues = values;
        }

        public String getString(int index) {
            return mValues[index];
        }
    }

    /** Writes an entry's values; they are in the cache once committed. */
    public final class Editor {
        private final String mKey;
        private final String[] mValues = new String[mValueCount];

        private Editor(String key) {
            mKey = key;
        }

        public void set(int index, String value) {
            mValues[index] = value;
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < mValueCount; i++) {
                    if (mValues[i] == null) {
                        throw new IllegalStateException("Newly created entry didn't create value for index " + i);
                    }
                    Files.write(file(mKey, i).toPath(), mValues[i].getBytes(StandardCharsets.UTF_8));
                }
            }
            trimToSize();
        }
    }
}
