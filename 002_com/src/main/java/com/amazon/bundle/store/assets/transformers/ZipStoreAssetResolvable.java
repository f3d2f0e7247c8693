/*
 * Wraps another asset resolvable so that a bundle resolved as a single zip file is extracted into
 * a new temporary directory. That directory is handed on as a DirectoryStoreAsset in place of the
 * zip. After the inner resolve succeeds, the work runs on the shared TaskQueue. Assets of other
 * types, and bundles that are not a zip file, pass through untouched. Any exception discards the
 * resolved asset and goes to the failure callback.
 */
package com.amazon.bundle.store.assets.transformers;

import android.os.Build;
import android.support.annotation.NonNull;

import com.amazon.bundle.store.StoreMeta;
import com.amazon.bundle.store.StoreResolvable;
import com.amazon.bundle.store.assets.DirectoryStoreAsset;
import com.amazon.bundle.store.assets.StoreAsset;
import com.amazon.bundle.store.assets.StoreAssetSettings;
import com.amazon.bundle.store.assets.StoreAssetType;
import com.amazon.bundle.store.internal.queue.TaskQueue;
import com.amazon.bundle.store.internal.utils.Files;
import com.amazon.bundle.store.internal.utils.Zip;

import java.io.File;
import java.io.IOException;

final class ZipStoreAssetResolvable implements StoreResolvable<StoreAsset, StoreAssetSettings> {
    private final StoreResolvable<StoreAsset, StoreAssetSettings> resolvable;

    ZipStoreAssetResolvable(StoreResolvable<StoreAsset, StoreAssetSettings> resolvable) {
        this.resolvable = resolvable;
    }

    @Override
    @NonNull
    public StoreAssetSettings getSettings() {
        return resolvable.getSettings();
    }

    @Override
    public void resolve(@NonNull final ResolvedCallback<StoreAsset> onResolved, @NonNull final ResolveFailedCallback onResolveFailed) {
        resolvable.resolve(new ResolvedCallback<StoreAsset>() {
            @Override
            public void call(final StoreAsset asset) {
                TaskQueue taskQueue = TaskQueue.shared();
                taskQueue.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleAsset(asset, onResolved, onResolveFailed);
                    }
                });
            }
        }, onResolveFailed);
    }

    private void handleAsset(StoreAsset asset, ResolvedCallback<StoreAsset> onResolved, ResolveFailedCallback onResolveFailed) {
        try {
            StoreAssetSettings settings = asset.getSettings();
            // Only BUNDLE assets are candidates for extraction; every other type is returned as
            // is.
            if (settings.getType() != StoreAssetType.BUNDLE) {
                onResolved.call(asset);
            } else {
                // Only the first path is inspected; a bundle is treated as a zip only when that
                // path is a zip.
                File file = new File(asset.getPath(0));
                // The path must be an existing regular file in zip format; a directory or a plain
                // file passes through unchanged.
                if (file.isFile() && Zip.isZipFile(file)) {
                    StoreAsset unzippedAsset = unzipToTemporaryDirectory(file, settings, asset);
                    // The original zip asset is discarded only after extraction succeeded; if
                    // extraction throws, the catch below discards it instead.
                    asset.discard();
                    onResolved.call(unzippedAsset);
                } else {
                    onResolved.call(asset);
                }
            }
        } catch (Exception e) {
            asset.discard();
            onResolveFailed.call(e);
        }
    }

    private StoreAsset unzipToTemporaryDirectory(
            final File zipFile,
            final StoreAssetSettings settings,
            final StoreMeta meta
    ) throws IOException {
        File directory = Files.createTempDirectory("asset");
        try {
            Zip.unzipAll(zipFile, directory);
        } catch (IOException ioException) {
            // On extraction failure the partly filled temporary directory is removed. If removal
            // fails, a new IOException is thrown, carrying the unzip error as a suppressed
            // exception on API 19 and later, where addSuppressed is available.
            if (!Files.deleteDirectory(directory)) {
                IOException exception = new IOException("Unable to delete temporary directory");
                if (Build.VERSION.SDK_INT >= 19) {
                    exception.addSuppressed(ioException);
                }
                throw exception;
            }

            // Cleanup succeeded, so the original unzip error is rethrown unchanged.
            throw ioException;
        }
        // The original asset is passed as the meta of the new directory asset, so its metadata
        // carries over after the zip itself is discarded.
        return new DirectoryStoreAsset(settings, directory, meta);
    }
}
