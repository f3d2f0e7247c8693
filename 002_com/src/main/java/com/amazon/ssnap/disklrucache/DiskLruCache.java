package com.amazon.ssnap.disklrucache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A cache of files on disk, bounded in size: each entry is a key with a fixed count of values, each
 * value one file. When the files grow past the size limit, the least recently used entries are
 * removed, except while the cache is locked, when its files must stay where callers read them.
 * A cache opened for another app version or value count starts empty.
 */
public final class DiskLruCache {

    private static final String VERSION_FILE = "cache.version";
    private static final String TEMP_SUFFIX = ".tmp";

    private final File mDirectory;
    private final int mValueCount;
    private final long mMaxSize;
    private boolean mLocked;

    private DiskLruCache(final File directory, final int valueCount, final long maxSize) {
        mDirectory = directory;
        mValueCount = valueCount;
        mMaxSize = maxSize;
    }

    /**
     * Opens the cache in the directory, creating it if needed.
     *
     * @throws IOException if the directory can't be made or its version written.
     */
    public static DiskLruCache open(final File directory, final int appVersion, final int valueCount,
                                    final long maxSize) throws IOException {
        if (valueCount <= 0 || maxSize <= 0) {
            throw new IllegalArgumentException("valueCount and maxSize must be positive");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Can't create the cache directory " + directory);
        }
        final File versionFile = new File(directory, VERSION_FILE);
        final String version = appVersion + "," + valueCount;
        if (!versionFile.exists() || !version.equals(new String(readBytes(versionFile), StandardCharsets.UTF_8))) {
            deleteContents(directory);
            try (OutputStream out = new FileOutputStream(versionFile)) {
                out.write(version.getBytes(StandardCharsets.UTF_8));
            }
        }
        final DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize);
        cache.trimToSize();
        return cache;
    }

    /**
     * @return the entry of the key, now the most recently used one, or null when not all its
     * values are stored.
     */
    public synchronized Value get(final String key) throws IOException {
        final File[] files = new File[mValueCount];
        final long now = System.currentTimeMillis();
        for (int i = 0; i < mValueCount; i++) {
            files[i] = valueFile(key, i);
            if (!files[i].isFile()) {
                return null;
            }
        }
        for (final File file : files) {
            file.setLastModified(now);
        }
        return new Value(files);
    }

    /**
     * @return an editor that writes the values of the key; nothing changes until it commits.
     */
    public Editor edit(final String key) throws IOException {
        return new Editor(key);
    }

    /**
     * Removes the entry of the key.
     *
     * @return whether there was one.
     */
    public synchronized boolean remove(final String key) throws IOException {
        boolean removed = false;
        for (int i = 0; i < mValueCount; i++) {
            final File file = valueFile(key, i);
            if (file.exists()) {
                if (!file.delete()) {
                    throw new IOException("Can't delete " + file);
                }
                removed = true;
            }
        }
        return removed;
    }

    /**
     * Keeps every entry in place, whatever the size, until {@link #unlockCache()}.
     */
    public synchronized void lockCache() {
        mLocked = true;
    }

    /**
     * Lets the cache remove entries again; {@link #flush()} then trims it to size.
     */
    public synchronized void unlockCache() {
        mLocked = false;
    }

    /**
     * Trims the cache to its size limit, unless it is locked.
     */
    public synchronized void flush() throws IOException {
        trimToSize();
    }

    /**
     * Deletes the cache's directory with every entry; open the cache again to use it.
     */
    public synchronized void delete() throws IOException {
        deleteContents(mDirectory);
        if (mDirectory.exists() && !mDirectory.delete()) {
            throw new IOException("Can't delete " + mDirectory);
        }
    }

    private File valueFile(final String key, final int index) {
        return new File(mDirectory, key + "." + index);
    }

    private void trimToSize() throws IOException {
        if (mLocked) {
            return;
        }
        final Map<String, List<File>> entries = new HashMap<>();
        long size = 0;
        for (final File file : listFiles(mDirectory)) {
            final String name = file.getName();
            final int dot = name.lastIndexOf('.');
            if (file.isFile() && !name.equals(VERSION_FILE) && !name.endsWith(TEMP_SUFFIX) && dot > 0) {
                final String key = name.substring(0, dot);
                if (!entries.containsKey(key)) {
                    entries.put(key, new ArrayList<File>());
                }
                entries.get(key).add(file);
                size += file.length();
            }
        }
        final List<String> keys = new ArrayList<>(entries.keySet());
        keys.sort(Comparator.comparingLong(key -> entries.get(key).get(0).lastModified()));
        for (int i = 0; size > mMaxSize && i < keys.size(); i++) {
            for (final File file : entries.get(keys.get(i))) {
                size -= file.length();
            }
            remove(keys.get(i));
        }
    }

    private static File[] listFiles(final File directory) {
        final File[] files = directory.listFiles();
        return files == null ? new File[0] : files;
    }

    private static void deleteContents(final File directory) throws IOException {
        for (final File file : listFiles(directory)) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("Can't delete " + file);
            }
        }
    }

    private static byte[] readBytes(final File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }

    /**
     * Writes one value of an entry.
     */
    public interface Writer {
        void write(OutputStream outputStream) throws IOException;
    }

    /**
     * The stored values of an entry.
     */
    public static final class Value {
        private final File[] mFiles;

        Value(final File[] files) {
            mFiles = files;
        }

        public File getFile(final int index) {
            return mFiles[index];
        }
    }

    /**
     * Writes the values of an entry; they replace the entry's stored values on commit. A value
     * that is not set keeps the one stored before.
     */
    public final class Editor {
        private final String mKey;
        private final File[] mTempFiles = new File[mValueCount];

        Editor(final String key) {
            mKey = key;
        }

        public void set(final int index, final String value) throws IOException {
            set(index, outputStream -> outputStream.write(value.getBytes(StandardCharsets.UTF_8)));
        }

        public void set(final int index, final Writer writer) throws IOException {
            final File tempFile = new File(mDirectory, mKey + "." + index + TEMP_SUFFIX);
            try (OutputStream out = new FileOutputStream(tempFile)) {
                writer.write(out);
            }
            mTempFiles[index] = tempFile;
        }

        /**
         * Stores the values that were set, then trims the cache to size unless it is locked.
         */
        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                for (int i = 0; i < mValueCount; i++) {
                    if (mTempFiles[i] != null && !mTempFiles[i].renameTo(valueFile(mKey, i))) {
                        throw new IOException("Can't store " + valueFile(mKey, i));
                    }
                }
                trimToSize();
            }
        }
    }
}
