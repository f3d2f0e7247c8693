/*
 * decodeBitmap is the only entry point. It reads and rotates the photo on a new thread, then posts
 * the result to a main-looper handler. The listener therefore always runs on the main thread.
 * Reading or rotating failures are caught and logged, so they reach the listener as null.
 */
package com.amazon.vsearch.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads a photo from its uri off the main thread, turns it upright by its EXIF orientation and
 * hands it to the listener on the main thread. A photo that can't be read arrives as null.
 */
public class BitmapDecodeHelper {

    private static final String TAG = BitmapDecodeHelper.class.getSimpleName();

    public interface BitmapDecodeListener {
        void onBitmapDecoded(Bitmap bitmap);
    }

    private final Context mContext;
    private final BitmapDecodeListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BitmapDecodeHelper(Context context, BitmapDecodeListener listener) {
        // Keeps the application context, so a helper that outlives its activity does not hold on
        // to that activity.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public void decodeBitmap(final Uri imageUri) {
        // Each call starts its own thread. Calls made close together may deliver in any order, and
        // nothing cancels a pending delivery.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(imageUri);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onBitmapDecoded(bitmap);
                    }
                });
            }
        }, TAG).start();
    }

    private Bitmap decode(Uri imageUri) {
        try {
            Bitmap bitmap;
            // The uri is opened twice: once for the pixels, once for the EXIF data.
            try (InputStream in = mContext.getContentResolver().openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // Null when the stream does not decode as an image; the orientation is not read then.
            if (bitmap == null) {
                return null;
            }
            int degrees = 0;
            try (InputStream in = mContext.getContentResolver().openInputStream(imageUri)) {
                degrees = new ExifInterface(in).getRotationDegrees();
            }
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // Example: a 400x300 bitmap rotated by 90 degrees comes back as 300x400.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Could not decode " + imageUri, e);
            return null;
        }
    }
}
