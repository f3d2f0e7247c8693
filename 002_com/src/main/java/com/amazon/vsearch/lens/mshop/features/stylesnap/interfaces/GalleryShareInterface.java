package com.amazon.vsearch.lens.mshop.features.stylesnap.interfaces;

import android.net.Uri;

/**
 * Implemented by the holder that receives the gallery share uri.
 */
public interface GalleryShareInterface {
    /**
     * This method sets the value for the gallery uri.
     */
    void setGalleryShare(Uri galleryShareUri);

}
