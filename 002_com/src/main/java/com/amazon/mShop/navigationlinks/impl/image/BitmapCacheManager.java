package com.amazon.mShop.navigationlinks.impl.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Keeps the link images in memory, by link id, so a row scrolled back into view shows its image
 * at once. The cache takes an eighth of the app's memory, counted in kilobytes.
 */
public final class BitmapCacheManager {

    private static BitmapCacheManager sInstance;

    private final LruCache<String, Bitmap> mCache;

    private BitmapCacheManager() {
        final int maxKilobytes = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mCache = new LruCache<String, Bitmap>(maxKilobytes) {
            @Override
            protected int sizeOf(final String key, final Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * @return the one cache of the app
     */
    public static synchronized BitmapCacheManager getInstance(final Context context) {
        if (sInstance == null) {
            sInstance = new BitmapCacheManager();
        }
        return sInstance;
    }

    public Bitmap getBitmapFromCache(final String key) {
        return mCache.get(key);
    }

    public void addBitmapToCache(final String key, final Bitmap bitmap) {
        if (key != null && bitmap != null) {
            mCache.put(key, bitmap);
        }
    }
}
