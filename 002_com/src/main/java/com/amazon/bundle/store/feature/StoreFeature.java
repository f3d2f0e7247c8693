package com.amazon.bundle.store.feature;

import java.util.Map;

/**
 * A feature as the bundle store holds it: its assets, by name, and the metadata of its upload.
 */
public interface StoreFeature {

    String getPrimaryAssetName();

    Map<String, Object> getUploadMetadata();
}
