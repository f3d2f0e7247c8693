package com.amazon.vsearch.uploadphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a photo picked for upload: decoded at the smallest sample size that still covers the
 * wanted bounds, turned upright by its EXIF orientation and scaled to fit within the bounds.
 */
public final class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    private ImageUtil() {
    }

    /**
     * Returns null when the photo can't be read.
     *
     * @param maxWidth  the width the bitmap must fit in
     * @param maxHeight the height the bitmap must fit in
     * @param scaleUp   whether a photo smaller than the bounds is enlarged to them
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri, int maxWidth, int maxHeight, boolean scaleUp) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int degrees;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                degrees = new ExifInterface(in).getRotationDegrees();
            }
            // Bounds are compared with the photo as it will stand once turned upright.
            final boolean sideways = degrees == 90 || degrees == 270;
            final int width = sideways ? options.outHeight : options.outWidth;
            final int height = sideways ? options.outWidth : options.outHeight;
            int sampleSize = 1;
            while (width / (sampleSize * 2) >= maxWidth && height / (sampleSize * 2) >= maxHeight) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            final Bitmap decoded;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in, null, options);
            }
            if (decoded == null) {
                return null;
            }
            final float scale = Math.min((float) maxWidth / (sideways ? decoded.getHeight() : decoded.getWidth()),
                    (float) maxHeight / (sideways ? decoded.getWidth() : decoded.getHeight()));
            final Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            if (scale < 1f || scaleUp) {
                matrix.postScale(scale, scale);
            }
            if (matrix.isIdentity()) {
                return decoded;
            }
            return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not load " + uri, e);
            return null;
        }
    }
}
