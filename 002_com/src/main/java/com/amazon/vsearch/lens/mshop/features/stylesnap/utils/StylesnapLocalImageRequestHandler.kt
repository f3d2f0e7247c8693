/*
 * Decodes images behind content-scheme URIs for Picasso and corrects their orientation from the
 * EXIF tag. canHandleRequest accepts only content URIs. load decodes the stream and reads the
 * orientation. It tells exifReadCallback whether the read failed or which value it will apply. It
 * then builds a Matrix from the rotation and mirror helpers in the companion object. The
 * transformed bitmap is returned as loaded from disk.
 */
package com.amazon.vsearch.lens.mshop.features.stylesnap.utils

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import com.amazon.mShop.util.DebugUtil
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestHandler
import java.io.IOException

class StylesnapLocalImageRequestHandler(val context: Context, val exifReadCallback: ExifReadCallback) :
        RequestHandler() {

    companion object {
        private const val TAG = "StylesnapLocalImageRequestHandler"
        /**
         * Opens its own stream on the URI. A null stream, a missing tag or any thrown error all
         * give ORIENTATION_UNDEFINED, which load takes as a sign to leave the bitmap as decoded.
         */
        @JvmStatic
        fun getExifOrientationValue(uri: Uri, context: Context): Int {
            return try {
                // use closes the stream even when the value is returned from inside the lambda.
                context.contentResolver.openInputStream(uri).use { inputStream ->
                    return if (inputStream == null) {
                        ExifInterface.ORIENTATION_UNDEFINED
                    } else {
                        val exifInterface = ExifInterface(inputStream)
                        if (exifInterface.hasAttribute(ExifInterface.TAG_ORIENTATION)) {
                            exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
                        } else {
                            DebugUtil.Log.d(TAG, "EXIF value doesn\'t exist")
                            ExifInterface.ORIENTATION_UNDEFINED
                        }
                    }
                }
            } catch (throwable: Throwable) {
                DebugUtil.Log.d(TAG, "EXIF value read failed")
                ExifInterface.ORIENTATION_UNDEFINED
            }
        }

        /**
         * Gives the rotation in degrees for each orientation. A mirrored orientation shares the
         * angle of its partner, so TRANSPOSE gives 90 like ROTATE_90. Any other value, including
         * NORMAL, gives 0.
         */
        @JvmStatic
        fun getExifRotation(exifOrientationValue: Int): Float {
            return when (exifOrientationValue) {
                ExifInterface.ORIENTATION_ROTATE_90, ExifInterface.ORIENTATION_TRANSPOSE -> {
                    90f
                }
                ExifInterface.ORIENTATION_ROTATE_180, ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                    180f
                }
                ExifInterface.ORIENTATION_TRANSVERSE, ExifInterface.ORIENTATION_ROTATE_270 -> {
                    270f
                }
                else -> {
                    0f
                }
            }
        }
        /**
         * Gives -1 for the four mirrored orientations and 1 for all others; load uses it as the x
         * scale factor.
         */
        @JvmStatic
        fun getExifTranslation(exifOrientationValue: Int): Float {
            return if (exifOrientationValue == ExifInterface.ORIENTATION_FLIP_HORIZONTAL ||
                exifOrientationValue == ExifInterface.ORIENTATION_TRANSVERSE ||
                exifOrientationValue == ExifInterface.ORIENTATION_FLIP_VERTICAL ||
                exifOrientationValue == ExifInterface.ORIENTATION_TRANSPOSE
            ) {
                -1f
            } else {
                1f
            }
        }
    }

    override fun canHandleRequest(data: Request): Boolean {
        return data.uri.scheme == ContentResolver.SCHEME_CONTENT
    }

    override fun load(request: Request, networkPolicy: Int): Result? {
        DebugUtil.Log.d(TAG, "Download started for ${request.uri}")
        // A null stream makes load return null instead of throwing.
        val inputStream = context.contentResolver.openInputStream(request.uri) ?: return null

        val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
        bitmap?.let {
            DebugUtil.Log.d(TAG, "Download succeeded for ${request.uri}")
            val uri = request.uri
            // A second stream is needed because decoding has used up and closed the first one.
            val exif = getExifOrientationValue(uri, context)
            // When the orientation can't be read, the callback is told and the decoded bitmap is
            // returned unchanged.
            if (exif == ExifInterface.ORIENTATION_UNDEFINED) {
                exifReadCallback.exifReadFailed()
                return Result(bitmap, Picasso.LoadedFrom.DISK)
            }
            exifReadCallback.exifOrientationApplied(exif)
            DebugUtil.Log.d(TAG, "EXIF value will be applied")
            val rotation = getExifRotation(exif)
            val translation = getExifTranslation(exif)

            // For FLIP_VERTICAL the rotation is 180 and the scale is -1. preRotate(180) followed
            // by postScale(-1, 1) gives a net vertical flip.
            val matrix = Matrix()
            if (rotation != 0f) {
                matrix.preRotate(rotation)
            }

            if (translation != 1f) {
                matrix.postScale(translation, 1f)
            }
            val transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false)
            // For NORMAL the matrix stays the identity, and createBitmap may then hand back the
            // source bitmap itself. So the source is recycled only when a new bitmap was made.
            if (transformed != bitmap) {
                bitmap.recycle()
            }
            return Result(transformed, Picasso.LoadedFrom.DISK)
        } ?: run {
            DebugUtil.Log.d(TAG, "Download failed")
            throw IOException("bitmap could not be decoded for the given content Uri")
        }
    }

}
