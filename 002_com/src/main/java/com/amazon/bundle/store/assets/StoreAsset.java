package com.amazon.bundle.store.assets;

/**
 * An asset of a feature as the bundle store keeps it: one or more files.
 */
public interface StoreAsset {

    /**
     * @return the absolute path of the asset's file at the index.
     */
    String getPath(int index);
}
