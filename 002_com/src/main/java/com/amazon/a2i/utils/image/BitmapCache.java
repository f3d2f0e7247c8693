/*
 * Caches bitmaps keyed by image URL at two levels: an in-memory LruCache measured in kilobytes and
 * a DiskLruCache in a subdirectory of the app's cache storage. Reads try memory first, then disk,
 * and copy disk hits into memory. Writes go to both levels. A disk entry holds the bitmap's PNG
 * bytes as Base64 text under the SHA-256 hex digest of the URL. imagesInDiskCache remembers URLs
 * already seen on disk so a write can skip the disk lookup.
 */
package com.amazon.a2i.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.LruCache;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;

public class BitmapCache {
    private LruCache<String, Bitmap> memoryCache;
    private DiskLruCache diskLruCache;
    /**
     * Only grows. It lists URLs this instance has written to, or read from, the disk cache.
     */
    private Set<String> imagesInDiskCache = new HashSet<>();

    public BitmapCache(Context context, String directoryName, int memoryCacheBytes, int diskCacheSize, int appVersion) throws Exception {
        // Memory cache size in kilobytes.
        int adjustedMemoryCacheSize = memoryCacheBytes / 1024;

        // Create an LRU memory cache of type <imageUrl, Bitmap>
        memoryCache = new LruCache<String, Bitmap>(adjustedMemoryCacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }

        };

        File diskCacheDir = getCacheDir(context, directoryName);

        // Reached when context is null, directoryName is empty, or the directory cannot be
        // created.
        if (diskCacheDir == null) {
            throw new Exception("Cache Directory could not be created");
        }

        try {
            // A valueCount of 1 means each entry has only value index 0. diskCacheSize is the byte
            // limit, and entries written under a different appVersion are not reused.
            diskLruCache = DiskLruCache.open(diskCacheDir, appVersion, 1, diskCacheSize);
        } catch (IOException e) {
            throw new Exception("Exception in DiskLruCache.open()");
        }
    }

    public Bitmap getBitmapFromCache(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }

        // Retrieve the image from the memory cache if it is present
        Bitmap bitmap = getBitmapFromMemCache(imageUrl);

        if (bitmap != null) {
            return bitmap;
        }

        bitmap = getBitmapFromDiskCache(imageUrl);

        if (bitmap != null) {
            // Copies a disk hit into memory so the next lookup for this URL skips decoding.
            addBitmapToMemCache(imageUrl, bitmap);
        }

        return bitmap;
    }

    public void addBitmapToCache(String imageUrl, Bitmap bitmap) {
        if (TextUtils.isEmpty(imageUrl) || bitmap == null) {
            return;
        }

        addBitmapToMemCache(imageUrl, bitmap);
        addBitmapToDiskCache(imageUrl, bitmap);
    }

    private void addBitmapToMemCache(String imageUrl, Bitmap bitmap) {
        // An existing memory entry for the URL is kept, not replaced.
        if (getBitmapFromMemCache(imageUrl) == null) {
            memoryCache.put(imageUrl, bitmap);
        }
    }

    private Bitmap getBitmapFromMemCache(String imageUrl) {
        return memoryCache.get(imageUrl);
    }

    private boolean addBitmapToDiskCache(String imageUrl, Bitmap bitmap) {
        // Returns true without writing when the URL is already known or found on disk.
        if (!imagesInDiskCache.contains(imageUrl) && getBitmapFromDiskCache(imageUrl) == null) {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imageBytes = baos.toByteArray();
                // edit returns null while another edit of the same key is open. The exception that
                // follows is caught below and reported as false.
                DiskLruCache.Editor editor = diskLruCache.edit(diskKey(imageUrl));
                try {
                    editor.set(0, Base64.encodeToString(imageBytes, 0));
                    editor.commit();
                } finally {
                    // Does nothing after a successful commit. If set or commit threw, it releases
                    // the entry for later edits.
                    editor.abortUnlessCommitted();
                }
                diskLruCache.flush();
                imagesInDiskCache.add(imageUrl);
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        return true;
    }

    private Bitmap getBitmapFromDiskCache(String imageUrl) {
        Bitmap bitmap = null;

        try {
            // Any failure in hashing, reading or Base64 decoding is printed and treated as a miss.
            DiskLruCache.Value value = diskLruCache.get(diskKey(imageUrl));

            if (value != null) {
                String imageValue = value.getString(0);

                if (imageValue != null) {
                    byte[] imageBytes = Base64.decode(imageValue, 0);
                    // decodeByteArray returns null for bytes it cannot decode, which also counts
                    // as a miss.
                    bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (bitmap != null) {
            imagesInDiskCache.add(imageUrl);
        }

        return bitmap;
    }

    private static String diskKey(String imageUrl) throws Exception {
        // Produces 64 lowercase hex characters, which meet DiskLruCache's key format. Each byte is
        // split into high and low nibbles, so 0xA3 becomes "a3".
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(imageUrl.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private File getCacheDir(Context context, String directoryName) {
        if (context == null || TextUtils.isEmpty(directoryName)) {
            return null;
        }

        // Use the external cache dir if media is mounted or not removable, otherwise use the internal
        // cache dir.
        String cachePath = (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) ? context.getExternalCacheDir().getPath() :
                context.getCacheDir().getPath();

        File imageCacheDir = new File(cachePath + File.separator + directoryName);
        boolean dirExists = imageCacheDir.exists();

        // mkdir creates only the last path segment, so the chosen cache directory must already
        // exist.
        if (!dirExists) {
            dirExists = imageCacheDir.mkdir();
        }

        return dirExists ? imageCacheDir : null;
    }
}
