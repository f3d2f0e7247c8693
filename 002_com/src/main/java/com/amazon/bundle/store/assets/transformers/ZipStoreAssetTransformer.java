/*
 * Transformer that wraps any asset resolvable in a ZipStoreAssetResolvable, so bundle assets
 * delivered as zip files come out extracted into a directory asset, while all other assets pass
 * through unchanged.
 */
package com.amazon.bundle.store.assets.transformers;

import android.support.annotation.NonNull;

import com.amazon.bundle.store.StoreResolvable;
import com.amazon.bundle.store.StoreTransformer;
import com.amazon.bundle.store.assets.StoreAsset;
import com.amazon.bundle.store.assets.StoreAssetSettings;

/**
 * Enables support for unzipping StoreAssets and packaging them as a new StoreAsset.
 */
public final class ZipStoreAssetTransformer implements StoreTransformer<StoreAsset, StoreAssetSettings> {

    @Override
    @NonNull
    public StoreResolvable<StoreAsset, StoreAssetSettings> transform(
            @NonNull final StoreResolvable<StoreAsset, StoreAssetSettings> resolvable
    ) {
        return new ZipStoreAssetResolvable(resolvable);
    }
}
