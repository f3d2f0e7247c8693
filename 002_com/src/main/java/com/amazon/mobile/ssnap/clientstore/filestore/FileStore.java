package com.amazon.mobile.ssnap.clientstore.filestore;

import android.net.Uri;

import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;

import java.io.File;

import javax.annotation.Nullable;

/**
 * Keeps downloaded files in a disk cache, by the location they came from, with the version the
 * server gave them.
 */
public interface FileStore {

    /**
     * Where a file store looks for a file.
     */
    enum CachePolicy {
        /** The disk cache only. */
        DISK,
        /** The disk cache, else the network. */
        DISK_REMOTE,
        /** The network only. */
        REMOTE,
        /** The files shipped in the app's assets. */
        STATIC
    }

    /**
     * @return the version of the cached file, empty when there is none.
     */
    @Nullable
    FileVersion getCachedVersion(Uri fileLocation);

    /**
     * Stores the contents as the file of the location.
     */
    Task<FetchResponse<File>> storeFile(Uri fileLocation, String fileContents, FileVersion versionInfo);

    /**
     * Gets the file of the location where the policy says to look.
     */
    Task<FetchResponse<File>> getFileAsync(CachePolicy cachePolicy, Uri fileLocation);

    /**
     * @return the cached file of the location; its response is null when there is none.
     */
    Task<FetchResponse<File>> getCachedFile(Uri fileLocation);

    /**
     * Keeps the cache from evicting files until {@link #unlockCache()}.
     */
    void lockCache();

    void unlockCache();

    /**
     * Deletes every cached file.
     */
    void reset();

    /**
     * Deletes the files of other SSNAP versions.
     */
    void clean();

    /**
     * Caches the given contents as the file of the location.
     */
    void addEntry(String name, Uri fileLocation);

    void removeEntry(Uri fileLocation);
}
