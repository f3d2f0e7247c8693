/*
 * Keeps an in-memory queue of uri-string and byte-array pairs, each value a PNG encoding of a
 * bitmap, and mirrors the whole queue to one file by Java serialization. The constructor reads
 * that file back, so the cache survives restarts. cacheItem encodes and writes on one daemon
 * background thread, so writes run one at a time in the order they were submitted. getItem reads
 * the queue on the caller's thread.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.amazon.mShop.util.DebugUtil;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * This is a disk cache which stores PNG-compressed bitmaps keyed by their uri.
 */
public class DiskCacheStorage {

    static final String TAG = DiskCacheStorage.class.getSimpleName();
    final String mDirectory; // The filename we save ourselves to on disc
    final int maxStoredItems;  // Maximum number of items we save to disc

    /**
     * Insertion order puts the oldest entry at the head, which saveCache drops first. The queue's
     * weakly consistent iterators let getItem and cacheItem walk it while the background thread
     * adds or removes entries, without a ConcurrentModificationException.
     */
    LinkedBlockingQueue<Map.Entry<String, byte[]>> cache = new LinkedBlockingQueue<>();

    private ExecutorService sDiskCacheService = Executors.newSingleThreadExecutor(
        new ThreadFactoryBuilder().setNameFormat("DiskCacheService")
            .setDaemon(true)
            .build());

    public DiskCacheStorage(final Context context,
                            final String directory,
                            final int maxCapacity) {
        // A zero or negative capacity falls back to 16, so maxCapacity 0 stores up to 16 items.
        maxStoredItems = maxCapacity <= 0 ? 16 : maxCapacity;
        // The string is appended to the cache folder path with no separator added, so it must
        // begin with one to land inside that folder. It names a single file, not a folder.
        mDirectory = context.getCacheDir() + directory; // Get a directory for ourselves from our app's context
        // Runs synchronously on the constructing thread, so building this object does file I/O.
        loadCache();
    }

    @SuppressWarnings("unchecked")
    void loadCache() {
        // On success the empty queue is replaced by the stored one. On a missing or unreadable
        // file, an unknown class or an out-of-memory error, it only logs and keeps the empty
        // queue.
        try (final FileInputStream fileInputStream = new FileInputStream(mDirectory);
             final ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            cache = (LinkedBlockingQueue<Map.Entry<String, byte[]>>) objectInputStream.readObject();
        } catch (final IOException e) {
            DebugUtil.Log.d(TAG, "IOException disk cache file");
        } catch (final ClassNotFoundException e) {
            DebugUtil.Log.d(TAG, "ClassNotFoundException while loading disk cache file");
        } catch (final OutOfMemoryError e) {
            DebugUtil.Log.d(TAG, "OutOfMemoryErrorException while loading disk cache file");
        }
    }

    void saveCache() {
        try {
            // Drops just the oldest entry per save. That is enough when each cacheItem adds one
            // entry: with limit 16, a 17th entry pushes out the head and leaves 16.
            if (cache.size() > maxStoredItems) {
                cache.remove();
            }
            try (final FileOutputStream fos = new FileOutputStream(mDirectory);
                 final ObjectOutputStream os = new ObjectOutputStream(fos)) {
                os.writeObject(cache);
            }
        } catch (final IOException e) {
            DebugUtil.Log.d(TAG, "IOException saving disk cache file");
        }
    }


    /**
     * Matches only when both uris are non-null, have non-empty string forms and are equal, so a
     * null or empty uri never finds an entry.
     */
    private boolean areKeysEqual(final Uri lhs, final Uri rhs) {
        return rhs != null
            && !TextUtils.isEmpty(rhs.toString())
            && lhs != null
            && !TextUtils.isEmpty(lhs.toString())
            && lhs.equals(rhs);
    }

    public void cacheItem(final Uri path, final Bitmap bitmap) {

        // Compression and the file write happen on the cache thread, off the caller's thread. An
        // item is not visible to getItem until this task has run.
        sDiskCacheService.submit(new Runnable() {
            @Override
            public void run() {
                // Removing during iteration is allowed by this queue's iterator, so every older
                // entry for the same uri is dropped and the uri keeps one entry.
                for (final Map.Entry<String, byte[]> item : cache) {
                    if (item != null && areKeysEqual(path, Uri.parse(item.getKey()))) {
                        // Remove any existing item
                        cache.remove(item);
                    }
                }
                final ByteArrayOutputStream compressStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, compressStream);
                // Add the new item to our cache
                cache.add(new AbstractMap.SimpleEntry<>(path.toString(), compressStream.toByteArray()));
                saveCache();
            }
        });
    }

    /**
     * @param path uri of the cached image
     * @return a byte[] representation of the image represented by <code>path</code> or <code>null</code>
     * if the image is not in the cache
     */
    public byte[] getItem(final Uri path) {
        // Linear scan from oldest to newest, returning the first entry whose key parses to an
        // equal uri.
        for (final Map.Entry<String, byte[]> item : cache) {
            if (item != null && areKeysEqual(path, Uri.parse(item.getKey()))) {
                return item.getValue();
            }
        }
        return null;
    }

}
