package com.amazon.vsearch.lens.core.internal.search.image

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.amazon.vsearch.lens.api.config.ResizeConfig
import com.amazon.vsearch.lens.api.imagesearch.ImageOrientation
import com.amazon.vsearch.lens.api.imagesearch.ImageSearchInput
import com.amazon.vsearch.lens.utils.SecureImageStorage
import java.io.ByteArrayInputStream
import java.nio.ByteBuffer

/**
 *
 * This class handles different cases to extract bytes from different types
 * of `ImageSearchInput`. Most of the functions defined here have heavy
 * operations so we put the responsibility on client to decide if the operation
 * needs to run on any worker thread, in other words, they'll go
 * with long-running tasks and wait for completion
 *
 */
class ImageBytesExtractor(
    private val imageSearchInput: ImageSearchInput,
    private val context: Context,
    private val secureImageStorage: SecureImageStorage? = null
) {
    companion object {
        /**
         * A missing tag reads as ORIENTATION_UNDEFINED. That value, and the flip and transpose
         * values, map to UNKNOWN, as does any failure while reading the attribute.
         */
        fun getImageOrientationFromExifInterface(exifInterface: ExifInterface): ImageOrientation {
            return try {
                when (
                    exifInterface.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_UNDEFINED
                    )
                ) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> {
                        ImageOrientation.PORTRAIT
                    }
                    ExifInterface.ORIENTATION_ROTATE_180 -> {
                        ImageOrientation.LEFTLANDSCAPE
                    }
                    ExifInterface.ORIENTATION_ROTATE_270 -> {
                        ImageOrientation.PORTRAIT_FLIPPED
                    }
                    ExifInterface.ORIENTATION_NORMAL -> {
                        ImageOrientation.RIGHTLANDSCAPE
                    }
                    else -> {
                        ImageOrientation.UNKNOWN
                    }
                }
            } catch (e: Throwable) {
                // some image might not be png or jpeg sometimes
                // orientation extraction might fail for these formats
                ImageOrientation.UNKNOWN
            }
        }

        fun getImageOrientationFromURI(uri: Uri, context: Context): ImageOrientation {
            // Only the attribute read is guarded. Failures while opening the stream or building
            // ExifInterface reach the caller, and a null stream throws IllegalStateException via
            // checkNotNull.
            return checkNotNull(context.contentResolver.openInputStream(uri)).use { stream ->
                getImageOrientationFromExifInterface(
                    ExifInterface(stream)
                )
            }
        }
    }

    /**
     * The point of this function is to
     * extract bytes as it is for the given ImageSearchInput.
     *
     * For example:
     *  1.  for `URI` : it will extract raw bytes for it
     *      with resizing if provided by client.
     *  2.  for `Bytes`: will give the bytes back as they are
     *  3.  for `Bitmap`: will give jpeg bytes back,
     *      resized if provided by client
     *
     *  @return Pair[imageFileBytes, imageOrientation]
     */
    fun extractFileBytesWithOrientation(): Pair<ByteArray, ImageOrientation> {
        // URL and VSEncryptedImage inputs always throw IllegalArgumentException, so callers must
        // exclude them.
        return when (imageSearchInput) {
            is ImageSearchInput.URL -> {
                throw IllegalArgumentException(
                    "ImageBytesExtractor cannot extract" +
                        " bytes for images from remote location"
                )
            }
            is ImageSearchInput.Bytes -> {
                val bytes = imageSearchInput.bytes
                // ExifInterface is built here, outside the try inside
                // getImageOrientationFromExifInterface.
                val imageOrientation = getImageOrientationFromExifInterface(
                    ExifInterface(ByteArrayInputStream(bytes))
                )
                bytes to imageOrientation
            }
            is ImageSearchInput.Bitmap -> {
                val sourceBitmap = imageSearchInput.bitmap
                val resizeConfig = imageSearchInput.resizeConfig
                val bytes = if (resizeConfig == null) {
                    sourceBitmap.getJPEGBytesForBitmap()
                } else {
                    extractResizedBytesFromBitmap(
                        sourceBitmap,
                        resizeConfig
                    )
                }
                // A Bitmap carries no EXIF data, so the result is UNKNOWN whatever
                // input.orientation holds.
                bytes to ImageOrientation.UNKNOWN
            }
            is ImageSearchInput.URI -> {
                val resizeConfig = imageSearchInput.resizeConfig
                val bytes = if (resizeConfig == null) {
                    // no resizing, give raw bytes
                    getRawBytesForFileURI(
                        imageSearchInput.uri,
                        context
                    )
                } else {
                    // With a resize config, the file is decoded and re-encoded as JPEG.
                    // Orientation is still read from the original URI, which opens a second
                    // stream.
                    extractResizedBytesFromBitmap(
                        getBitmapFromFileURI(
                                imageSearchInput.uri,
                                context
                            ),
                        resizeConfig
                    )
                }
                bytes to getImageOrientationFromURI(
                    imageSearchInput.uri,
                    context
                )
            }
            is ImageSearchInput.VSEncryptedImage -> {
                throw IllegalArgumentException(
                    "VSEncryptedImage is not supported" +
                        " to be extracted as file bytes"
                )
            }
        }
    }

    /**
     * The main goal of this function is to
     * extract pixel bytes for the given input.
     * This is the function you would use to
     * get bytes for Occipital Flow Model input.
     *
     *  For example:
     *  1. for `URI` : pixel bytes of the decoded bitmap extracted
     *
     *  2.  `Bytes` and `URL` inputs are not supported here
     *      for the given image (Occipital Flow Model input)
     *
     *
     * @return Triple[imageBytes, width, height]
     */
    fun extractImagePixelBytes(): Triple<ByteArray, Int, Int> {
        return when (imageSearchInput) {
            is ImageSearchInput.Bytes, is ImageSearchInput.URL -> {
                // Bytes and URL carry no decoded bitmap to take pixels from, so they always throw.
                throw IllegalArgumentException(
                    "extractBitmapBytesWithoutResizing " +
                        "does not support Bytes and URL form of images"
                )
            }

            is ImageSearchInput.Bitmap -> {
                val sourceBitmap = imageSearchInput.bitmap
                Triple(
                    extractPixelBytesFromBitmap(sourceBitmap),
                    sourceBitmap.width,
                    sourceBitmap.height
                )
            }

            is ImageSearchInput.URI -> {
                val decodedBitmap =
                    getBitmapFromFileURI(
                        imageSearchInput.uri,
                        context
                    )

                Triple(
                    extractPixelBytesFromBitmap(decodedBitmap),
                    decodedBitmap.width,
                    decodedBitmap.height
                )
            }

            is ImageSearchInput.VSEncryptedImage -> {
                // These are the same checks as validateImageInput, but here they throw
                // IllegalStateException instead of returning an error.
                if (secureImageStorage == null) {
                    throw IllegalStateException(
                        "secureImageStorage == null"
                    )
                }
                if (!secureImageStorage
                        .isImageAvailable(
                            imageSearchInput.imageQueryID
                        )
                ) {
                    throw IllegalStateException(
                        "image not available for decoding"
                    )
                }
                val decodedBitmap = secureImageStorage
                    .decodeBitmap(
                        imageSearchInput.imageQueryID,
                        imageSearchInput.decryptionKey
                    )

                Triple(
                    extractPixelBytesFromBitmap(decodedBitmap),
                    decodedBitmap.width,
                    decodedBitmap.height
                )
            }
        }
    }

    /**
     *  Goal of this function is to resize the
     *  given bitmap and give the final bytes according
     *  to the resize config
     */
    fun extractResizedBytesFromBitmap(
        sourceBitmap: Bitmap,
        resizeConfig: ResizeConfig
    ): ByteArray {
        val overrideMaxSideLength = resizeConfig.maxSideLength

        // Only the longer side is compared. For example, with maxSideLength 1024 a 4000x3000
        // bitmap goes through resizeBitmap, while 800x600 or exactly 1024x768 is only
        // JPEG-encoded.
        val maxSideLength = Math.max(
            sourceBitmap.width,
            sourceBitmap.height
        )

        return if (maxSideLength > overrideMaxSideLength) {
            resizeBitmap(
                sourceBitmap,
                overrideMaxSideLength
            ).getJPEGBytesForBitmap()
        } else {
            sourceBitmap.getJPEGBytesForBitmap()
        }
    }

    /**
     *  Goal of this function is to
     *  extract the pixel bytes for the given bitmap.
     *  We use this large pixel bytes for
     *  Occipital Flow Model
     */
    fun extractPixelBytesFromBitmap(bitmap: Bitmap): ByteArray {
        // rowBytes includes any row padding, so the buffer matches the bitmap's stored size. For
        // example, a 640x480 ARGB_8888 bitmap gives 2560 * 480 = 1,228,800 bytes.
        // copyPixelsToBuffer throws if the buffer is smaller.
        val byteBuffer =
            ByteBuffer.allocate(
                bitmap.rowBytes * bitmap.height
            )
        bitmap.copyPixelsToBuffer(byteBuffer)
        // ByteBuffer.allocate is heap-backed, so array() returns the whole buffer. Pixels are
        // copied without conversion, so the layout follows the bitmap's config.
        return byteBuffer.array()
    }
}
