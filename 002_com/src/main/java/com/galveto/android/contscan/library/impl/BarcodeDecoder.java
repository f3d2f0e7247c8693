/*
 * Loads the native library once per process and wraps the native decoder behind a plain Java
 * interface. Each instance owns one native handle created in the constructor, used by
 * decodeBarcode and released by shutdown; the static helpers forward straight to the native
 * statics.
 */
package com.galveto.android.contscan.library.impl;

class BarcodeDecoder
{
    private static boolean s_libraryLoaded;
    private static final String TAG = "BarcodeDecoder";

    static
    {
    	s_libraryLoaded = false;
    	
    	// If loading fails, s_libraryLoaded stays false and the constructor leaves
    	// m_a9BarcodeDecoder null, so callers check isLibraryLoaded before creating a decoder.
    	try {
	        String libraryName = "A9BarcodeDecoder";
	        System.loadLibrary(libraryName);
	        s_libraryLoaded = true;
    	}
    	catch (UnsatisfiedLinkError e) {
    	}
    }

    public static boolean isLibraryLoaded()
    {
    	return s_libraryLoaded;
    }
    
    // Barcode Decoder Functions
    
	public static boolean isScanRecommendedOnThisDevice()
	{
		return A9BarcodeDecoder.isScanRecommendedOnThisDevice();
	}
	
	public static int getDecoderOptimalImageWidth() {
		return 480;
	}

	public static void YUV420ToRotatedLuminances(byte[] a_yuv420, byte[] a_luminances, int a_width, int a_height,
			int a_rotation, int a_xStart, int a_yStart, int a_xLength, int a_yLength)
	{
		A9BarcodeDecoder.YUV420ToRotatedLuminances(a_yuv420, a_luminances, a_width, a_height, a_rotation, a_xStart, a_yStart, a_xLength, a_yLength);
	}

    // client interface
    
    private long m_decoderPtr;
	private A9BarcodeDecoder m_a9BarcodeDecoder;

	public BarcodeDecoder()
    {
		this(null, null);
	}
	
	public BarcodeDecoder(String a_templateSetFilename, String a_sigmaPredictorsFilename)
	{
    	if (isLibraryLoaded())
    	{
	        m_a9BarcodeDecoder = new A9BarcodeDecoder();
	        // Both file names are needed for startupNAF; if either is null, as with the
	        // no-argument constructor, startupAF is used.
	        if ((a_templateSetFilename != null) && (a_sigmaPredictorsFilename != null))
	        {
	        	m_decoderPtr = m_a9BarcodeDecoder.startupNAF(a_templateSetFilename, a_sigmaPredictorsFilename);
	        }
	        else
	        {
	        	m_decoderPtr = m_a9BarcodeDecoder.startupAF();
	        }
    	}
	}

	public A9DecodeResult decodeBarcode(byte [] a_image, int a_imageWidth, int a_imageHeight, int a_lastDecodeType,
			short a_orientation, float a_vertMaxAngleInDegrees, boolean a_vertFlip)
	{
		// Each call gets a fresh, cleared result for the native code to fill, so results are never
		// shared between calls.
		A9DecodeResult rv = new A9DecodeResult();
		m_a9BarcodeDecoder.decode(m_decoderPtr, a_image, a_imageWidth, a_imageHeight, rv,
        		a_lastDecodeType, a_orientation,
        		a_vertMaxAngleInDegrees,
        		a_vertFlip);
		return rv;
	}
	
	public void shutdown()
	{
		m_a9BarcodeDecoder.shutdown(m_decoderPtr);
	}
}
