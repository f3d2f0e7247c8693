package com.galveto.android.contscan.library.impl;

/**
 * Test generic functionality such as calling the native barcode decoding
 * library.
 */
public class Tests {

    /**
     * Creates a grayscale image from given color values, and calls the native
     * barcode decoder with it.
     * 
     * @param theBytes
     *            the bitmap pixels, in the form AARRGGBB, one integer per pixel.
     * @param width
     *            the bitmap width.
     * @param height
     *            the bitmap height.
     * @return <code>true</code> if decoding was successful.
     */
    public static boolean callBarcodeDecoder(int theBytes[], int width,
            int height) {
        // theBytes must hold at least width * height pixels.
        int size = width * height;
        byte[] grayBytes = new byte[size];
        // The weights sum to about 1, giving 0..255 with alpha ignored. Values above 127 wrap when
        // cast to byte, e.g. white becomes -1.
        for (int i = 0; i < size; ++i) {
            // Generate a grayscale, from a RGB color, standard formula...
            grayBytes[i] = (byte) (int) (0.298936f * ((theBytes[i] >> 16) & 0xff)
                    + 0.58704305f * ((theBytes[i] >> 8) & 0xff) + 0.11402091f
                    * (theBytes[i] & 0xff));
        }
        BarcodeDecoder m_decoder;
        m_decoder = new BarcodeDecoder();
        A9DecodeResult r;
        // A single attempt with no type hint, no offset, curvature 0 and no upside-down retry.
        r = m_decoder.decodeBarcode(grayBytes, width, height, -1, (short) 0, 0,
                false);
        m_decoder.shutdown();
        return r.valid;
    }
}
