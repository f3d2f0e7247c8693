package com.a9.fez.engine.gesture;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Limits for ARGesturePlacementUtils.PlacementAdjustmentLegacyStrategy: distances from the camera
 * in meters, ratios of the screen as {x, y}.
 */
public class PlacementAdjustmentLegacyStrategyParam {
    /** Closer than this the product is pushed back. */
    public float minDistance = 0.5f;
    /** Where a product that is too far is brought back to. */
    public float minMaxDistance = 3.0f;
    /** Farther than this the product is always brought back. */
    public float maxMaxDistance = 4.0f;
    /** Between minMaxDistance and maxMaxDistance, the smallest share of the screen the product may take. */
    public float[] screenBoundingboxMinRatio = {0.1f, 0.1f};
    /** The share of the screen at each edge that the product must stay clear of. */
    public float[] screenBorderRatio = {0.05f, 0.05f};

    public PlacementAdjustmentLegacyStrategyParam() {
    }

    /** The same limits, with a border as wide in pixels at the top and bottom as at the sides of this screen. */
    public PlacementAdjustmentLegacyStrategyParam(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics.widthPixels > 0 && metrics.heightPixels > 0) {
            screenBorderRatio = new float[] {screenBorderRatio[0],
                    screenBorderRatio[0] * metrics.widthPixels / metrics.heightPixels};
        }
    }
}
