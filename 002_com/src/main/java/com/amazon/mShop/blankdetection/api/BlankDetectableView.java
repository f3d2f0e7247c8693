package com.amazon.mShop.blankdetection.api;

/**
 * A page that can tell why it shows blank.
 */
public interface BlankDetectableView extends NavigableIdentifier {

    /**
     * The page was found blank: hand {@code callback} the details that explain it.
     */
    void onBlankViewDetected(BlankViewMetadataCallback callback);

    /**
     * @return what tells whether the page is still loading, so a blank page is not reported then
     */
    BlankDetectionContext getBlankDetectionContext();
}
