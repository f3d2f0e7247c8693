// Stand-in for React Native's ImageResizeMode: no JavaScript engine or renderer runs here (README: Stand-ins);
// it holds the members that the program calls.
package com.facebook.react.views.image;

import com.facebook.drawee.drawable.ScalingUtils;

/** Turns an image's resizeMode into Fresco's scale type. */
public class ImageResizeMode {
    /** "contain", "cover", "stretch" or "center"; no mode is "cover". */
    public static ScalingUtils.ScaleType toScaleType(String resizeModeValue) {
        if (resizeModeValue == null || "cover".equals(resizeModeValue)) {
            return ScalingUtils.ScaleType.CENTER_CROP;
        } else if ("contain".equals(resizeModeValue)) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        } else if ("stretch".equals(resizeModeValue)) {
            return ScalingUtils.ScaleType.FIT_XY;
        } else if ("center".equals(resizeModeValue)) {
            return ScalingUtils.ScaleType.CENTER_INSIDE;
        }
        throw new IllegalArgumentException("Invalid resize mode: '" + resizeModeValue + "'");
    }
}
