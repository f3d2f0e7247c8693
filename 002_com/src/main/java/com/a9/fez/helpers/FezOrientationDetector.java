/*
 * Turns the raw degree readings of OrientationEventListener into three orientations and reports
 * only changes between them. Each reading is matched against a window of plus or minus the
 * tolerance around 0, 90 and 270 degrees. A reading outside every window is ignored and keeps the
 * last orientation. The observer is called on the listener's thread, and only once the caller
 * enables the listener.
 */
package com.a9.fez.helpers;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Tells its observer when the device turns to portrait or to either landscape side, once per turn.
 * The tolerance is how many degrees from each side still count as it.
 */
public class FezOrientationDetector extends OrientationEventListener {

    /** Told of the device's turns. */
    public interface OrientationObserver {
        void onOrientationChangeToPortrait();

        void onOrientationChangeToLandscapeLeft();

        void onOrientationChangeToLandscapeRight();
    }

    private static final int PORTRAIT = 0;
    private static final int LANDSCAPE_LEFT = 1;
    private static final int LANDSCAPE_RIGHT = 2;

    private final OrientationObserver observer;
    private final int tolerance;
    /**
     * Starts at -1, which matches none of the three codes, so the first reading inside a window
     * always reaches the observer.
     */
    private int lastOrientation = -1;

    public FezOrientationDetector(Context context, OrientationObserver observer, int tolerance) {
        super(context);
        this.observer = observer;
        this.tolerance = tolerance;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // The listener reports ORIENTATION_UNKNOWN when it can't tell the device's tilt, for
        // example when the device lies flat.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        final int orientation;
        // The portrait window wraps around 0 and 360. With a tolerance of 20, 350 gives portrait,
        // 100 gives landscape right, and 45 returns early. The windows are tested in this order,
        // so where they overlap the earlier one wins.
        if (degrees <= tolerance || degrees >= 360 - tolerance) {
            orientation = PORTRAIT;
        } else if (Math.abs(degrees - 90) <= tolerance) {
            orientation = LANDSCAPE_RIGHT;
        } else if (Math.abs(degrees - 270) <= tolerance) {
            orientation = LANDSCAPE_LEFT;
        } else {
            return;
        }
        // Small changes inside the same window land here, so the observer hears of each turn only
        // once.
        if (orientation == lastOrientation) {
            return;
        }
        lastOrientation = orientation;
        if (orientation == PORTRAIT) {
            observer.onOrientationChangeToPortrait();
        } else if (orientation == LANDSCAPE_LEFT) {
            observer.onOrientationChangeToLandscapeLeft();
        } else {
            observer.onOrientationChangeToLandscapeRight();
        }
    }
}
