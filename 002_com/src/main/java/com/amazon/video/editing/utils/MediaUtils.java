package com.amazon.video.editing.utils;

import android.graphics.Bitmap;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayOutputStream;

/**
 * Sizes and encodings of video frames.
 */
public final class MediaUtils {

    private MediaUtils() {
    }

    /**
     * @return the largest size of the same aspect ratio as width x height that fits in targetWidth x targetHeight
     */
    public static Pair<Integer, Integer> calculateSizeForTargetSize(final int width, final int height,
            final int targetWidth, final int targetHeight) {
        final double scale = Math.min((double) targetWidth / width, (double) targetHeight / height);
        return new Pair<>((int) Math.round(width * scale), (int) Math.round(height * scale));
    }

    /**
     * @return the bitmap as a JPEG of this quality (0 to 100), in Base64 without line breaks
     */
    public static String bitmapToBase64(final Bitmap bitmap, final int quality) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        return Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
    }
}
