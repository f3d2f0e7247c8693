package com.amazon.potterar.models;

/**
 * The segmentation mask of a foot, as the native foot tracker fills it in.
 */
public class FootSegmentation {
    private byte[] mask;
    private int width;
    private int height;
}
