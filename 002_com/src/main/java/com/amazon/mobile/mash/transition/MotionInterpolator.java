package com.amazon.mobile.mash.transition;

import android.graphics.PathMeasure;
import android.graphics.PointF;

/**
 * Builds one path from a reference point plus a Motion's segments, then maps a fraction of its
 * length to a point on it.
 */
public class MotionInterpolator {

    private final PathMeasure mMeasure;
    private final float[] mPositions = new float[2];
    private final float mLength;
    private final PointF mReference;

    MotionInterpolator(Motion motion, PointF reference) {
        TrackingPath path = new TrackingPath();
        // A copy, so later changes by the caller to its PointF do not affect what getLocation
        // returns.
        mReference = new PointF(reference.x, reference.y);
        path.moveTo(reference.x, reference.y);
        for (Motion.Segment segment : motion.getSegments()) {
            segment.addTo(path);
        }
        mMeasure = new PathMeasure();
        // Not force-closed, so the length covers only the drawn segments and no closing line back
        // to the start.
        mMeasure.setPath(path, false);
        mLength = mMeasure.getLength();
    }

    /**
     * @param fraction should be between 0.0 and 1.0, but doesn't have to be
     * @return the location within the path where the element should be
     */
    public PointF getLocation(float fraction) {
        if (mLength == 0) {
            // If mLength is zero, then the start point is the last point in the path.
            return mReference;
        } else if (mMeasure.getPosTan(mLength * fraction, mPositions, null)) {
            return new PointF(mPositions[0], mPositions[1]);
        } else {
            throw new IllegalArgumentException("Failed to determine path position at position " +
                fraction);
        }
    }

}
