/*
 * Exercises the list image cache with a recording downloader that never fetches anything: the test
 * writes a small PNG to the path the downloader reports for a URL, then fires the stored callback
 * as a finished download would. One item is walked through having no URL, a first fetch, a cached
 * hit, a memory trim that reloads from disk, and a callback that arrives after the cache is
 * destroyed, with the request count and the listener's loaded list checked at each step.
 */
package com.amazon.windowshop.fling.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbsListViewImageCacheTest {

    /** Stores nothing itself: the test writes the file, then calls back as the downloader would. */
    private static class RecordingDownloader implements ImageDownloader {
        /**
         * URLs and callbacks are appended together, so callbacks.get(n) belongs to
         * requested.get(n).
         */
        final List<String> requested = new ArrayList<>();
        final List<Callback> callbacks = new ArrayList<>();

        @Override
        public void downloadImage(String url, Callback listener) {
            requested.add(url);
            callbacks.add(listener);
        }

        @Override
        public String getAbsoluteImagePath(String url) {
            // The path is the URL's hash code inside the cache directory, so one URL always maps
            // to one file and the test can write exactly where the cache will read.
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), String.valueOf(url.hashCode()))
                    .getAbsolutePath();
        }
    }

    private static void store(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4 by 4 ARGB bitmap saved as PNG is enough for the file to decode back into a
            // drawable.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void imagesComeFromTheirFilesAndMissingOnesAreFetchedOnceStored() throws Exception {
        final RecordingDownloader downloader = new RecordingDownloader();
        final List<String> loaded = new ArrayList<>();
        AbsListViewImageCache<String> cache = new AbsListViewImageCache<>(
                RuntimeEnvironment.getApplication().getResources(), downloader,
                new AbsListViewImageCache.Listener<String>() {
                    @Override
                    public String getImageUrl(String item) {
                        // An empty item maps to a null URL, which is how the test reaches the
                        // cache's no-image branch.
                        return item.isEmpty() ? null : "https://images.test/" + item;
                    }

                    @Override
                    public void onImageLoaded(String item, Drawable image) {
                        loaded.add(item);
                    }
                }, 10);

        // An item without an image asks for nothing.
        assertNull(cache.getImage(""));
        // A null URL produces no download request at all.
        assertEquals(0, downloader.requested.size());

        // Not stored yet: fetched, and the listener hears of it once the file is there.
        assertNull(cache.getImage("a"));
        assertEquals(1, downloader.requested.size());
        File file = new File(downloader.getAbsoluteImagePath("https://images.test/a"));
        store(file);
        // Index 0 is the callback for "a", the only request made so far; the file is written first
        // so the cache can read it when told.
        downloader.callbacks.get(0).onImageDownloaded("https://images.test/a", file);
        assertEquals(1, loaded.size());
        Drawable image = cache.getImage("a");
        assertNotNull(image);
        // The same Drawable instance comes back, so the second lookup is served from memory and
        // not decoded again.
        assertSame(image, cache.getImage("a"));

        // Trimmed: read again from its file, without a new fetch.
        cache.trimMemoryForBackgroundActivity();
        assertNotNull(cache.getImage("a"));
        // The count stays at 1: after the trim the image is read from the file already on disk,
        // not downloaded again.
        assertEquals(1, downloader.requested.size());

        // Destroyed: a late image is ignored.
        assertNull(cache.getImage("b"));
        // Destroyed after "b" was requested but before its callback, so that callback arrives
        // late.
        cache.destroy();
        File other = new File(downloader.getAbsoluteImagePath("https://images.test/b"));
        store(other);
        downloader.callbacks.get(1).onImageDownloaded("https://images.test/b", other);
        // loaded stays at 1, so onImageLoaded was not called for "b" once the cache was destroyed.
        assertEquals(1, loaded.size());
    }
}
