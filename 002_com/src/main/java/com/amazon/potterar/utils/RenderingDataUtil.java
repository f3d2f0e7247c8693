/*
 * Decides whether a new foot pose should be passed on for rendering. A pose is accepted only when
 * it changed enough since the previous one, by translation, relative scale or rotation angle, or
 * when enough time has passed, and only if it did not move faster than the rate limits. The
 * thresholds are per-instance fields. loadSmoothnessConfiguration may overwrite the three
 * minimum-difference thresholds from footloose, so call it before isValidMotionForRenderingData to
 * use the configured values.
 */
package com.amazon.potterar.utils;

import android.util.Log;

import com.amazon.potterar.Footloose;
import com.amazon.potterar.models.FootPositionScale;
import com.amazon.potterar.models.FootRotation;

public class RenderingDataUtil {
    float FOOT_MOVEMENT_TRANSLATION_DIFF_THRESH_MIN = 0.025f; // meter
    float FOOT_MOVEMENT_TRANSLATION_RATE_THRESH_MAX = 11.25f; // meter/sec
    /**
     * With this default no scale change can pass, because scaleDiff for positive scales never
     * exceeds 2.
     */
    float FOOT_MOVEMENT_SCALE_DIFF_THRESH_MIN = Float.MAX_VALUE; //relative to scale
    float FOOT_MOVEMENT_ORIENTATION_ANGLE_DIFF_THRESH_MIN = 6.0f; // degree
    float FOOT_MOVEMENT_ORIENTATION_ANGLE_RATE_THRESH_MAX = 675.0f; // degree per second
    /**
     * Compared against timeDiff; once it is exceeded, the minimum-motion test passes however
     * little the foot moved.
     */
    float FOOT_MOVEMENT_TIMESTAMP_DIFF_THRESH_MIN = 5.0f;

    private Footloose footloose;

    public RenderingDataUtil(Footloose footloose) {
        this.footloose = footloose;
    }

    public void loadSmoothnessConfiguration() {
        float [] smoothParams = new float [3];

        // The current thresholds go in as defaults. Only a return of 0 replaces them, in T, S, R
        // order; otherwise they stay as they were.
        if (footloose.getWorldSmoothParams(smoothParams, FOOT_MOVEMENT_TRANSLATION_DIFF_THRESH_MIN, FOOT_MOVEMENT_SCALE_DIFF_THRESH_MIN, FOOT_MOVEMENT_ORIENTATION_ANGLE_DIFF_THRESH_MIN) == 0) {
            FOOT_MOVEMENT_TRANSLATION_DIFF_THRESH_MIN = smoothParams[0];
            FOOT_MOVEMENT_SCALE_DIFF_THRESH_MIN = smoothParams[1];
            FOOT_MOVEMENT_ORIENTATION_ANGLE_DIFF_THRESH_MIN = smoothParams[2];

            Log.d("RenderingDataUtils", String.format("loading smoothness parameters from footloose configuration. T, S, R: [%f, %f, %f]", FOOT_MOVEMENT_TRANSLATION_DIFF_THRESH_MIN, FOOT_MOVEMENT_SCALE_DIFF_THRESH_MIN, FOOT_MOVEMENT_ORIENTATION_ANGLE_DIFF_THRESH_MIN));
        }
        else {
            Log.d("RenderingDataUtils", "getWorldSmoothParams returns -1; unable to load smoothness parameters.");
        }

    }

    public boolean isValidMotionForRenderingData(FootPositionScale currFootPositionScale, FootRotation currFootRotation, FootPositionScale prevFootPositionScale, FootRotation prevFootRotation, double timeDiff) {
        // Rejects near-zero intervals before they are used as divisors for the rates below.
        if (Math.abs(timeDiff) < 0.0001) {
            return false;
        }

        if (prevFootRotation.isNotYetInitialized() || prevFootPositionScale.isNotYetInitialized()) {
            // previous data are not yet initialized; accept the current motion
            return true;
        }

        float translation_diff_THRESH_MIN = FOOT_MOVEMENT_TRANSLATION_DIFF_THRESH_MIN;
        float orientation_angle_diff_THRESH_MIN = FOOT_MOVEMENT_ORIENTATION_ANGLE_DIFF_THRESH_MIN;

        double translationDiff = getDistance( prevFootPositionScale, currFootPositionScale);
        float [] prevQuat = prevFootRotation.getRotation();
        float [] currQuat = currFootRotation.getRotation();
        // Converted to degrees so it can be compared with the degree-based orientation thresholds.
        double orientationAngleDiff = footloose.getAngleDifferenceFromQuaternionAsRadian(prevQuat, currQuat) * 180 / (float) Math.PI;

        // scale factor is relative to its previous scale
        float prevScale = prevFootPositionScale.getScale();
        float currScale = currFootPositionScale.getScale();
        // Symmetric relative difference: for example, a change from 1.0 to 1.1 gives 0.1 / 2.1 *
        // 2, about 0.095.
        double scaleDiff = Math.abs(currScale - prevScale) / (currScale + prevScale) * 2.0;

        boolean isScaleTranslationRotationMotionEnough = (translationDiff > translation_diff_THRESH_MIN) || (scaleDiff > FOOT_MOVEMENT_SCALE_DIFF_THRESH_MIN) || (orientationAngleDiff > orientation_angle_diff_THRESH_MIN)  || (timeDiff > FOOT_MOVEMENT_TIMESTAMP_DIFF_THRESH_MIN);
        double translation_rate;
        double angle_rate;
        boolean isScaleTranslationRotationSpeedNotTooFast;

        translation_rate = translationDiff / timeDiff;
        //translation_rate is m/sec
        angle_rate = orientationAngleDiff / timeDiff;
        //angle_rate is degree/sec
        isScaleTranslationRotationSpeedNotTooFast = !(translation_rate > FOOT_MOVEMENT_TRANSLATION_RATE_THRESH_MAX) && !(angle_rate > FOOT_MOVEMENT_ORIENTATION_ANGLE_RATE_THRESH_MAX);
        boolean pass0 = isScaleTranslationRotationMotionEnough && isScaleTranslationRotationSpeedNotTooFast;
        return pass0;
    }

    private double getDistance(FootPositionScale prev, FootPositionScale curr) {
        float diffX = prev.getX() - curr.getX(), diffY = prev.getY() - curr.getY(), diffZ = prev.getZ() - curr.getZ();
        double dist = Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2) + Math.pow(diffZ, 2));

        return dist;
    }
}
