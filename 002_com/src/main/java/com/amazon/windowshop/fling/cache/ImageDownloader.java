package com.amazon.windowshop.fling.cache;

import java.io.File;

/**
 * Downloads the tray's product images to local files.
 */
public interface ImageDownloader {

    /** Told when an image is stored locally. */
    interface Callback {
        void onImageDownloaded(String url, File localFile);
    }

    void downloadImage(String url, Callback listener);

    /** @return where the image of the URL is (or will be) stored */
    String getAbsoluteImagePath(String url);
}
