package com.a9.fez.helpers;

import android.content.Context;

/**
 * Turns the engine's RGBA snapshots into the ARGB pixels that Android bitmaps take.
 */
public class ImageHelper {

    private final Context context;

    public ImageHelper(Context context) {
        this.context = context;
    }

    /**
     * Packs each four bytes (red, green, blue, alpha) into one ARGB pixel.
     */
    public static int[] convertImageByteArrayToIntArray(byte[] rgba) {
        final int[] pixels = new int[rgba.length / 4];
        for (int i = 0; i < pixels.length; i++) {
            final int r = rgba[4 * i] & 0xff;
            final int g = rgba[4 * i + 1] & 0xff;
            final int b = rgba[4 * i + 2] & 0xff;
            final int a = rgba[4 * i + 3] & 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        return pixels;
    }
}
