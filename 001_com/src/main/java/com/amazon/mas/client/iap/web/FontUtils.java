package com.amazon.mas.client.iap.web;

import android.util.DisplayMetrics;
import android.view.WindowManager;

/***
 * Helper class to adjust font based on screen size.
 * **/
class FontUtils {
    // Default font size for all screen sizes
    public static final int DEFAULT_FONT_SIZE = 16;

    // If board considered super small (< 5 inches)
    public static final double SMALL_BOARD_SIZE = 5.0;

    // If board considered mid-sized (between < 8 inches)
    public static final double MID_BOARD_SIZE = 8.0;

    // Large board font ratio
    public static final double LARGE_BOARD_FONT_SIZE_RATIO = 7.5;

    // Medium font ratio
    public static final double MEDIUM_BOARD_FONT_SIZE_RATIO = 8;

    // Small board font ratio
    public static final double SMALL_BOARD_FONT_SIZE_RATIO = 10;

    /**
     * Returns a root font size in pixels based on the physical screen diagonal; any result of 15
     * or less becomes 16.
     */
    static int getRootFontSize(final WindowManager wm) {
        final DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        final float xdpi = dm.xdpi;
        final float ydpi = dm.ydpi;
        final int pixelsWide = dm.widthPixels;
        // Physical size comes from xdpi and ydpi, not from the density scale.
        final float inchesWide = pixelsWide / xdpi;
        final int pixelsHigh = dm.heightPixels;
        final float inchesHigh = pixelsHigh / ydpi;

        final double pixelDiagonal = Math.sqrt(Math.pow(pixelsWide, 2) + Math.pow(pixelsHigh, 2));
        final double inchDiagonal = Math.sqrt(Math.pow(inchesWide, 2) + Math.pow(inchesHigh, 2));

        // Increased font size for various screen sizes
        double fontSizeRatio = SMALL_BOARD_FONT_SIZE_RATIO;
        if (inchDiagonal < SMALL_BOARD_SIZE) {
            // Small phones
            fontSizeRatio = SMALL_BOARD_FONT_SIZE_RATIO;
        } else if (inchDiagonal < MID_BOARD_SIZE) {
            // Phablets, 7" tablets
            fontSizeRatio = MEDIUM_BOARD_FONT_SIZE_RATIO;
        } else if (inchDiagonal >= MID_BOARD_SIZE) {
            // Large boards such as 10" tablets etc.
            fontSizeRatio = LARGE_BOARD_FONT_SIZE_RATIO;
        }

        // When xdpi equals ydpi, dp reduces to dpi / ratio. For example, 440 dpi on a 5–8 inch
        // screen gives about 55, 160 dpi on a 10 inch screen gives about 21, and 120 dpi under 5
        // inches gives 12, which falls back to 16.
        final double controlUnitDenominator = inchDiagonal * fontSizeRatio;

        final double dp = pixelDiagonal / controlUnitDenominator;

        // The cast truncates toward zero, so 21.3 becomes 21.
        int root = (int) dp;
        if (root <= 15) {
            // Fall back to the default size for small values
            root = DEFAULT_FONT_SIZE;
        }

        return root;
    }

}
