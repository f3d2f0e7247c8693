package com.amazon.mobile.floatingnativeviews.smash.ext.pictureinpicture

import android.graphics.Bitmap

/**
 * Callback interface that let's the caller know once all the Smash Image URIs have been loaded.
 */
interface ImageLoadCallback {

    /**
     * Invoked when all images in the grid are loaded from the Smash Controller
     * @param images An immutable map with all images required to render the Smash Grid
     */
    fun onAllImagesLoaded(images: Map<String, Bitmap>)
}
