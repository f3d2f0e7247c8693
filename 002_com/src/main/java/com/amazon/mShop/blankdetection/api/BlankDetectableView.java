package com.amazon.mShop.blankdetection.api;

/**
 * A page that can tell why it shows blank.
 */
public interface BlankDetectableView {

    /**
     * The page was found blank: hand {@code callback} the details that explain it.
     */
    void onBlankViewDetected(BlankViewMetadataCallback callback);
}
