/*
 * Maps the screen's display density factor to one of the Android density bucket names (mdpi
 * through xxxhdpi) by comparing it against fixed thresholds.
 */
package com.amazon.vsearch.packagexray.shippinglabel.utils;

import android.content.Context;

public class DeviceResolutionUtil {

    private final static float DENSITY_1_DOT_5 = 1.5f;
    private final static float DENSITY_2_DOT_0 = 2.0f;
    private final static float DENSITY_3_DOT_0 = 3.0f;
    private final static float DENSITY_4_DOT_0 = 4.0f;
    public final static String DENSITY_HDPI = "hdpi";
    public final static String DENSITY_MEDIUM = "mdpi";
    public final static String DENSITY_XHDPI = "xhdpi";
    public final static String DENSITY_XXHDPI = "xxhdpi";
    public final static String DENSITY_XXXHDPI = "xxxhdpi";

    public static String getDeviceDensity(Context context ) {
        float density = context.getResources().getDisplayMetrics().density;
        // Ranges are half-open: below 1.5 gives mdpi, and 1.5 up to 2.0 gives hdpi. A density of
        // 2.625 is at least 2.0 and below 3.0, so it gives xhdpi. Anything at 4.0 or above gives
        // xxxhdpi.
        return density < DENSITY_1_DOT_5 ? DENSITY_MEDIUM : density >= DENSITY_1_DOT_5 && density < DENSITY_2_DOT_0 ? DENSITY_HDPI :
               density >= DENSITY_2_DOT_0 && density < DENSITY_3_DOT_0 ? DENSITY_XHDPI : density >= DENSITY_3_DOT_0 && density < DENSITY_4_DOT_0 ? DENSITY_XXHDPI : DENSITY_XXXHDPI;
    }

}
