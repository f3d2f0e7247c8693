package com.amazon.mShop.modal.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

/**
 * Copies what a window shows behind a view into a bitmap, for the blurred background of a modal.
 */
public final class BackgroundCopyUtil {

    /**
     * Receives the copied bitmap, or null when nothing could be copied.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    private BackgroundCopyUtil() {
    }

    /**
     * Copies the window's pixels in the bounds of the view; the callback runs on the main thread.
     */
    public static void getBitmap(final Window window, final View view, final BitmapCallback callback) {
        if (window == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            callback.onBitmap(null);
            return;
        }
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        final android.graphics.Rect bounds = new android.graphics.Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            PixelCopy.request(window, bounds, bitmap,
                    result -> callback.onBitmap(result == PixelCopy.SUCCESS ? bitmap : null),
                    new Handler(Looper.getMainLooper()));
        } catch (IllegalArgumentException e) {
            // The window has no surface yet.
            callback.onBitmap(null);
        }
    }
}
