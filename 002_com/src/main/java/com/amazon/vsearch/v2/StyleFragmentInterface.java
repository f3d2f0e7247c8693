package com.amazon.vsearch.v2;

/**
 * Implemented by StyleFragment, which clears its shared-photo flag before picking.
 */
public interface StyleFragmentInterface {
    /** Starts picking a photo from the gallery. */
    void startGalleryForPhoto();
}
