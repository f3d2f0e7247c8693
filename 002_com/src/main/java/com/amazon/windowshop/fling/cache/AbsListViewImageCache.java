package com.amazon.windowshop.fling.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.io.File;

/**
 * Keeps the images of the items that a list view shows, in memory, the most recently shown ones first.
 * An image comes from the downloader's local file; when that file is not there yet, the downloader
 * fetches it, and the listener hears of the image once it is stored.
 *
 * @param <T> the list's item
 */
public class AbsListViewImageCache<T> {

    /** Tells the cache where an item's image is, and hears of the images that arrive later. */
    public interface Listener<T> {
        /** @return the address of the item's image, or null when it has none */
        String getImageUrl(T item);

        void onImageLoaded(T item, Drawable image);
    }

    private Resources mResources;
    private ImageDownloader mImageDownloader;
    private Listener<T> mListener;
    private final LruCache<String, Drawable> mImages;

    /** @param maxImages how many images stay in memory */
    public AbsListViewImageCache(final Resources resources, final ImageDownloader imageDownloader,
            final Listener<T> listener, final int maxImages) {
        mResources = resources;
        mImageDownloader = imageDownloader;
        mListener = listener;
        mImages = new LruCache<String, Drawable>(maxImages);
    }

    /**
     * @return the item's image when it is in memory or stored locally, else null: the image is then
     *         fetched, and the listener hears of it when it is stored
     */
    public Drawable getImage(final T item) {
        final String url = mListener == null ? null : mListener.getImageUrl(item);
        if (url == null) {
            return null;
        }
        Drawable image = mImages.get(url);
        if (image == null) {
            image = decode(new File(mImageDownloader.getAbsoluteImagePath(url)));
            if (image != null) {
                mImages.put(url, image);
            } else {
                mImageDownloader.downloadImage(url, new ImageDownloader.Callback() {
                    @Override
                    public void onImageDownloaded(final String downloadedUrl, final File localFile) {
                        if (mListener == null) {
                            return;
                        }
                        final Drawable downloaded = decode(localFile);
                        if (downloaded != null) {
                            mImages.put(downloadedUrl, downloaded);
                            mListener.onImageLoaded(item, downloaded);
                        }
                    }
                });
            }
        }
        return image;
    }

    /** Drops the images in memory; they are read again from their files when next shown. */
    public void trimMemoryForBackgroundActivity() {
        mImages.evictAll();
    }

    /** Drops the images and stops telling the listener; images that arrive later are ignored. */
    public void destroy() {
        mImages.evictAll();
        mListener = null;
    }

    private Drawable decode(final File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap == null ? null : new BitmapDrawable(mResources, bitmap);
    }
}
