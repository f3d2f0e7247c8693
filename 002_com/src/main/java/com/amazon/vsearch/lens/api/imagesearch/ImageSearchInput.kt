package com.amazon.vsearch.lens.api.imagesearch

import android.net.Uri
import com.amazon.vsearch.lens.api.config.ROI
import com.amazon.vsearch.lens.api.config.ResizeConfig

/**
 * Sealed, so an exhaustive when must handle URI, Bitmap, Bytes, URL and VSEncryptedImage. Only URI
 * and Bitmap take an ROI and a ResizeConfig, where null means the whole image and no resize.
 * Bitmap defaults to LEFTLANDSCAPE. URI and Bytes are not data classes, so they compare by
 * identity.
 */
sealed class ImageSearchInput {
    /**
     * @param uri -- input as a uri.
     * @param roi -- selected ROI for the image. Default to whole image.
     * @param resizeConfig -- optional config to resize the input image.
     */
    class URI @JvmOverloads constructor(
        val uri: Uri,
        val roi: ROI? = null, // region of interest
        val resizeConfig: ResizeConfig? = null
    ) : ImageSearchInput()

    /**
     * @param bitmap -- input as bitmap.
     * @param orientation -- orientation of the bitmap.
     * @param roi -- selected ROI for the image. Default to whole image.
     * @param resizeConfig -- optional config to resize the input image.
     */
    data class Bitmap @JvmOverloads constructor(
        val bitmap: android.graphics.Bitmap,
        val roi: ROI? = null, // region of interest
        val orientation: ImageOrientation = ImageOrientation.LEFTLANDSCAPE,
        val resizeConfig: ResizeConfig? = null
    ) : ImageSearchInput()

    /**
     * @param bytes -- required byte input that can be added to image search builder when
     * build().
     */
    class Bytes(val bytes: ByteArray) : ImageSearchInput()

    /**
     * @param url -- input as an image url.
     */
    data class URL(val url: String) : ImageSearchInput()

    /**
     * @param imageQueryID a unique string. Identifies the image query in the cache
     * @param decryptionKey a unique string. Disposable decryption key to decrypt the image in the cache
     */
    data class VSEncryptedImage(
        val imageQueryID: String,
        val decryptionKey: String
    ) : ImageSearchInput()
}
