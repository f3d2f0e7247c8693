package com.amazon.mShop.blankdetection.api;

import java.util.Map;

/**
 * Takes the details that a blank page reports about itself, for the blank page metrics.
 */
public interface BlankViewMetadataCallback {

    /**
     * @param metadata details by name (for example "isShowingSpinner"), taken as they come
     */
    @SuppressWarnings("rawtypes")
    void addMetadata(Map metadata);
}
