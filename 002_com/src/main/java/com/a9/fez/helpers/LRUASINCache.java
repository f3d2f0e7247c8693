/*
 * Keeps a least-recently-used index of up to 20 cached model files keyed by name. A HashMap sits
 * over a doubly linked list whose head mStart is the most recently used entry and whose tail mEnd
 * is the next to evict. createLRUCache fills it from the TempModels folder after deleting stale
 * and zip files; getEntry and putEntry move the entry they touch to the head.
 */
package com.a9.fez.helpers;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class LRUASINCache {
    private final int LRU_SIZE = 20;
    private static final long MAX_CACHE_TIME = TimeUnit.DAYS.toMillis(1);
    private static final String ZIP_EXTENSION = ".zip";


    private HashMap<String, Entry> mHashMap;
    private Entry mStart;
    private Entry mEnd;

    private static LRUASINCache sInstance;

    private LRUASINCache() {
        mHashMap = new HashMap<>();
    }

    static synchronized public LRUASINCache getInstance() {
        if (sInstance == null) {
            sInstance = new LRUASINCache();
        }
        return sInstance;
    }

    public File getEntry(String key) {
        if (mHashMap.containsKey(key)) {
            Entry entry = mHashMap.get(key);
            removeNode(entry);
            addAtTop(entry);
            return entry.pathToASIN;
        }
        // On a miss this returns a File built from the key alone and adds nothing to the cache.
        return new File(key);
    }

    public void putEntry(String key, File path) {
        if (mHashMap.containsKey(key)) {
            // Replace the value in hashmap and move the node to top of list
            Entry entry = mHashMap.get(key);
            entry.pathToASIN = path;
            removeNode(entry);
            addAtTop(entry);
        } else {
            Entry entry = new Entry();
            entry.left = null;
            entry.right = null;
            entry.pathToASIN = path;
            entry.ASIN = key;

            // Eviction starts once LRU_SIZE (20) entries are held, so the cache
            // tops out at 20 entries.
            if (mHashMap.size() >= LRU_SIZE) {
                // The map entry is removed before removeNode because removeNode moves mEnd to the
                // previous node.
                mHashMap.remove(mEnd.ASIN);
                removeNode(mEnd);
                addAtTop(entry);
            } else {
                addAtTop(entry);
            }
            mHashMap.put(key, entry);
        }
    }

    private void addAtTop(Entry entry) {
        entry.right = mStart;
        entry.left = null;
        if (mStart != null) {
            mStart.left = entry;
        }
        mStart = entry;
        if (mEnd == null) {
            mEnd = mStart;
        }
    }

    /**
     * Relinks the neighbours and moves mStart or mEnd when the entry sits at an end; the entry's
     * own links stay as they are, since addAtTop overwrites them.
     */
    private void removeNode(Entry entry) {
        if (entry.left != null) {
            entry.left.right = entry.right;
        } else {
            mStart = entry.right;
        }
        if (entry.right != null) {
            entry.right.left = entry.left;
        } else {
            mEnd = entry.left;
        }
    }

    public void createLRUCache(Context context) {
        String tempPath = context.getCacheDir().getPath() + "/TempModels/";
        File directory = new File(tempPath);

        if (directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            for (File file : files) {
                String ASIN = file.getName();
                Long addedTime = file.lastModified();
                // A file counts as expired once a full day has passed since it was last modified:
                // a file touched at time T is deleted at T + 86,400,000 ms or later.
                boolean fileExpired = System.currentTimeMillis() >= addedTime + MAX_CACHE_TIME;
                // Uses contains rather than endsWith, so any name with .zip anywhere in it is
                // deleted.
                boolean isZipFile = (ASIN.contains(LRUASINCache.ZIP_EXTENSION));

                // Delete files added more than a day ago and zip files
                if (fileExpired || isZipFile) {
                    file.delete();
                } else {
                    // Entries are inserted in listFiles order, so if more than 20 files survive,
                    // the earliest listed ones are dropped from the map while their files stay on
                    // disk.
                    LRUASINCache.getInstance().putEntry(ASIN, file);
                }
            }
        }
    }
}
