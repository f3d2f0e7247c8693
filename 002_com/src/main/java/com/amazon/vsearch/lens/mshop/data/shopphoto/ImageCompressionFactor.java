package com.amazon.vsearch.lens.mshop.data.shopphoto;

import com.google.gson.annotations.SerializedName;

/**
 * How a shop photo is compressed before it is sent: its JPEG quality and the length of its longer
 * side.
 */
public class ImageCompressionFactor {

    @SerializedName("jpeg_compression_quality")
    int jpegCompressionQuality;

    @SerializedName("max_side_length_in_pixels")
    int maxSideLengthInPixels;

    public int getJPEGCompressionQuality() {
        return jpegCompressionQuality;
    }

    public int getMaxSideLengthInPixels() {
        return maxSideLengthInPixels;
    }
}
