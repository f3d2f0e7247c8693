package com.amazon.mShop.wonderland;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Helpers for the wonderland cards.
 */
public final class WonderlandUtil {

    private WonderlandUtil() {
    }

    /**
     * Asks the image service for the card image scaled to the screen: a style "._SL&lt;pixels&gt;_"
     * (longest side in pixels) goes before the file's extension, as in "/I/card.jpg" giving
     * "/I/card._SL1920_.jpg" on a 1080x1920 screen. A URL whose file name has no extension, or
     * already carries styles, is returned as it is.
     *
     * @param imageUrl the card's image URL, or null
     * @return the URL to load
     */
    public static String getDPIAdjustedImageURL(final String imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        final int query = imageUrl.indexOf('?') >= 0 ? imageUrl.indexOf('?') : imageUrl.length();
        final String path = imageUrl.substring(0, query);
        final String fileName = path.substring(path.lastIndexOf('/') + 1);
        final int dot = fileName.lastIndexOf('.');
        if (dot <= 0 || fileName.indexOf("._") >= 0) {
            return imageUrl;
        }
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        final int longestSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        final int extensionStart = path.length() - fileName.length() + dot;
        return imageUrl.substring(0, extensionStart) + "._SL" + longestSide + "_" + imageUrl.substring(extensionStart);
    }
}
