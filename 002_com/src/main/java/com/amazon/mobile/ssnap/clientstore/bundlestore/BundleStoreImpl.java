package com.amazon.mobile.ssnap.clientstore.bundlestore;

import android.net.Uri;

import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;

import java.io.File;

/**
 * {@link BundleStore} that keeps the bundles in a {@link FileStore}: a bundle is read from its disk
 * cache, else downloaded into it.
 */
public class BundleStoreImpl implements BundleStore {

    private final FileStore mFileStore;

    public BundleStoreImpl(final FileStore fileStore) {
        mFileStore = fileStore;
    }

    @Override
    public Task<FetchResponse<File>> getBundleAsync(final Uri bundleLocation) {
        return mFileStore.getFileAsync(FileStore.CachePolicy.DISK_REMOTE, bundleLocation);
    }

    @Override
    public void reset() {
        mFileStore.reset();
    }

    @Override
    public void clean() {
        mFileStore.clean();
    }

    @Override
    public void lockCache() {
        mFileStore.lockCache();
    }

    @Override
    public void unlockCache() {
        mFileStore.unlockCache();
    }
}
