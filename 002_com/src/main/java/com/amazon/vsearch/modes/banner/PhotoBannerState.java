package com.amazon.vsearch.modes.banner;

/**
 * Where the style snap banner is: not chosen yet, being fetched, fetched (or failed), and decoded
 * into a bitmap.
 */
public enum PhotoBannerState {
    INIT,
    DOWNLOADING,
    DOWNLOAD_COMPLETE,
    DOWNLOAD_ERROR,
    BITMAP_LOADED
}
