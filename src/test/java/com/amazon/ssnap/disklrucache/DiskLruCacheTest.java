/*
 * Tests DiskLruCache eviction and version handling in a temporary directory. Entries are written
 * through an editor with one value each. Eviction waits while the cache is locked, and reopening
 * with a different app version finds no stored entries.
 */
package com.amazon.ssnap.disklrucache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

public class DiskLruCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void put(DiskLruCache cache, String key, String value) throws Exception {
        DiskLruCache.Editor editor = cache.edit(key);
        editor.set(0, value);
        editor.commit();
    }

    @Test
    public void evictsTheLeastRecentlyUsedEntryButNotWhileLocked() throws Exception {
        File directory = folder.newFolder("cache");
        // App version 3, one value per entry, size limit 10; three four-byte values total 12, so
        // adding c goes over the limit.
        DiskLruCache cache = DiskLruCache.open(directory, 3, 1, 10);
        put(cache, "a", "aaaa");
        put(cache, "b", "bbbb");
        // Backdating b's file makes b, not a, the entry expected to go, even though a was written
        // first.
        new File(directory, "b.0").setLastModified(System.currentTimeMillis() - 60_000);

        cache.lockCache();
        put(cache, "c", "cccc");
        assertTrue(new File(directory, "b.0").exists());

        cache.unlockCache();
        // Once unlocked, flush lets the pending eviction run, so b is gone while a and c remain.
        cache.flush();
        assertNull(cache.get("b"));
        assertEquals("aaaa", new String(Files.readAllBytes(cache.get("a").getFile(0).toPath()), "UTF-8"));
        assertNotNull(cache.get("c"));
    }

    @Test
    public void startsEmptyWhenOpenedForAnotherVersion() throws Exception {
        File directory = folder.newFolder("cache");
        put(DiskLruCache.open(directory, 3, 1, 100), "a", "aaaa");

        assertNotNull(DiskLruCache.open(directory, 3, 1, 100).get("a"));
        // The same directory opened under version 4 instead of 3 no longer yields a.
        assertNull(DiskLruCache.open(directory, 4, 1, 100).get("a"));
    }
}
