/*
 * Lets Picasso load a bitmap from the lens manager's image secure storage through a URI built by
 * createImageUri. The URI has the vsquery scheme, the camera query ID as its authority and a
 * decryption_key query parameter. canHandleRequest claims only URIs with all three. load reads the
 * same two parts back, decodes the bitmap from storage and returns it as a disk load.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.utils

import android.net.Uri

import com.amazon.mShop.util.DebugUtil
import com.amazon.vsearch.lens.api.LensManager
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler

class FinalAccumulationFrameRequestHandler(
    /**
     * LensManager
     */
    private val lensManager: LensManager
) : RequestHandler() {
    /**
     * @inheritDoc
     */
    override fun canHandleRequest(
        data: Request?
    ): Boolean {
        val uri = data?.uri ?: return false
        if (uri.scheme != FINAL_ACCUMULATION_URI_SCHEME) return false
        // authority is the camera query ID
        val authority = uri.authority
        if (authority.isNullOrBlank()) return false

        val decryptionKey = uri.getQueryParameter(DECRYPTION_KEY_PARAM)
        // Logs only whether the key is blank, not the key itself.
        DebugUtil.Log.d(TAG, "canHandleRequest: ${decryptionKey.isNullOrBlank()}")
        return !decryptionKey.isNullOrBlank()
    }

    /**
     * @inheritDoc
     */
    override fun load(
        data: Request?,
        networkPolicy: Int
    ): Result {

        // load repeats the checks from canHandleRequest and throws IllegalStateException through
        // error() on a malformed URI instead of returning null.
        val uri = data?.uri ?: error("uri cannot be null")
        DebugUtil.Log.d(TAG, "load: ${uri.authority}")

        val imageSecureStorage = lensManager.obtainImageSecureStorage()

        val authority = uri.authority
        if (authority.isNullOrBlank()) {
            DebugUtil.Log.d(TAG, "load: $authority")
            error("authority is null or blank, format the query using createImageUri")
        }

        val decryptionKey = uri.getQueryParameter(DECRYPTION_KEY_PARAM)
        if (decryptionKey.isNullOrBlank()) {
            DebugUtil.Log.d(TAG, "decryptionKey: $uri")
            error("decryption_key is null or blank, format the query using createImageUri")
        }

        val imageBitmap = imageSecureStorage.decodeBitmap(authority, decryptionKey)
        DebugUtil.Log.d(TAG, "imageBitmap: ${imageBitmap.width} ${imageBitmap.height}")
        return Result(imageBitmap, Picasso.LoadedFrom.DISK)
    }

    companion object {
        private const val TAG = "FinalAccumulationFrameRequestHandler"

        private const val DECRYPTION_KEY_PARAM = "decryption_key"

        private const val FINAL_ACCUMULATION_URI_SCHEME = "vsquery"

        @JvmStatic
        fun createImageUri(
            queryID: String,
            decryptionKey: String
        ): Uri = Uri.Builder()
            .scheme(FINAL_ACCUMULATION_URI_SCHEME)
            .authority(queryID)
            .appendQueryParameter(DECRYPTION_KEY_PARAM, decryptionKey)
            .build()
    }

}
