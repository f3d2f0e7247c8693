package com.amazon.mobile.floatingnativeviews.smash.ext.util

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.amazon.mShop.menu.rdc.service.ImagePrefetcherService
import com.amazon.platform.service.ShopKitProvider
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Loads the image at [url] through ImagePrefetcherService and returns the Bitmap to the caller
 * through [callback], or an error if the service is unavailable or loading fails.
 */
fun getImageForUrl(url: String, callback: Callback<Bitmap, Exception>) {
    // A missing service comes back as null rather than an exception, so the failure reaches the
    // caller through the callback.
    val imagePrefetcherService: ImagePrefetcherService? = ShopKitProvider.getServiceOrNull(ImagePrefetcherService::class.java)
    // Error case where ShopKit/ImagePrefetcherService has not been initialized.
    if (imagePrefetcherService == null) {
        callback.onError(Exception("ImagePrefetcherService unavailable"))
        // Returning here means the caller gets exactly one onError and the missing service is
        // never used.
        return
    }

    imagePrefetcherService.getImageDrawable(
        url,
        object : Target {
            // A null bitmap is reported with the same error as onBitmapFailed, so onSuccess never
            // receives null.
            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                if (bitmap != null) {
                    callback.onSuccess(bitmap)
                } else {
                    callback.onError(Exception("Bitmap loading failed"))
                }
            }

            override fun onBitmapFailed(errorDrawable: Drawable?) {
                callback.onError(Exception("Bitmap loading failed"))
            }

            // Placeholders are ignored, and the callback hears only the final result.
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                // Do nothing.
            }
        },
    )
}
