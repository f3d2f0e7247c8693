package com.amazon.vsearch.lens.mshop.features.stylesnap.utils

/**
 * Told by StylesnapLocalImageRequestHandler whether a loaded image had an EXIF orientation to
 * apply.
 */
interface ExifReadCallback {
    /** The image had no readable orientation; it is shown as it was decoded. */
    fun exifReadFailed()

    /** The image is turned and mirrored by this EXIF orientation value. */
    fun exifOrientationApplied(exifOrientation: Int)
}
