package com.amazon.mobile.smash.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

/**
 * Checks and cleans up the image files that web pages share through the social plug-in.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * @return whether there is data to share and its type is an image type that can be written.
     */
    public static boolean isValidFile(final String base64Data, final String type) {
        return !TextUtils.isEmpty(base64Data) && getCompressFormat(type) != null;
    }

    /**
     * @param type the file type the page gives, such as "png" or "jpg".
     * @return the format to write an image of that type in, or null for other types.
     */
    public static Bitmap.CompressFormat getCompressFormat(final String type) {
        switch (type == null ? "" : type.toLowerCase(Locale.US)) {
            case "png":
                return Bitmap.CompressFormat.PNG;
            case "jpg":
            case "jpeg":
                return Bitmap.CompressFormat.JPEG;
            case "webp":
                return Bitmap.CompressFormat.WEBP;
            default:
                return null;
        }
    }

    /**
     * Deletes the file, when there is one.
     */
    public static void deleteFile(final File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }
}
