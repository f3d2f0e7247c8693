package com.amazon.mobile.floatingnativeviews.smash.ext.pictureinpicture

/**
 * Holds the one [PictureInPictureManager] of the app. It is created on first use, so its SSNAP event
 * subscriptions are made once the SSNAP service is up.
 */
object PictureInPictureManagerProvider {

    val instance: PictureInPictureManager by lazy { PictureInPictureManager() }

    @JvmName("getManager")
    fun getInstance(): PictureInPictureManager = instance
}
