/*
 * Native entry points into the library loaded by BarcodeDecoder. A handle from startupAF or
 * startupNAF is passed to each decode call, which fills the supplied A9DecodeResult, and is
 * released by shutdown; the static helpers need no handle.
 */
package com.galveto.android.contscan.library.impl;

/*
 * JNI wrapper for the A9 barcode decoding library.
 */
class A9BarcodeDecoder
{
    // Barcode Decoder Functions
    public native long startupAF();
    
    public native long startupNAF(String templateSetFilename, String sigmaPredictorsFilename);

    public native void decode(
			long decoderPtr,
			byte [] image,
			int imageWidth,
			int imageHeight,
			A9DecodeResult result,
			int lastDecodeBCType,
			short vertOrientation,
			float vertFOVAngle,
			boolean verticalFlip);

    public native void shutdown(long decoderPtr);

    // Static Helper Functions
    
    public static native boolean isScanRecommendedOnThisDevice();

    public static native void YUV420ToRotatedLuminances(byte[] a_yuv420, byte[] a_luminances, int a_width, int a_height,
			int a_rotation, int a_xStart, int a_yStart, int a_xLength, int a_yLength);

}
