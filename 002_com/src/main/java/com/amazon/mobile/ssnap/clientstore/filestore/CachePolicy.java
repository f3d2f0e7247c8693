package com.amazon.mobile.ssnap.clientstore.filestore;

/**
 * Where a {@link FileStore} looks for a file.
 */
public enum CachePolicy {
    /** The disk cache only. */
    DISK,
    /** The disk cache, else the network. */
    DISK_REMOTE,
    /** The network only. */
    REMOTE,
    /** The files shipped in the app's assets. */
    STATIC
}
