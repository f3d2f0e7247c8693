package com.amazon.windowshop.fling.tutorial.popup;

import android.app.Activity;

/**
 * Base Detector class for all tutorial-related detectors.
 */
public class BaseDetector {

    /**
     * Only the base start and stop methods change this flag, so subclasses that override them must
     * call super to keep isRunning accurate.
     */
    protected boolean mIsRunning = false;

    /**
     * Start the Detector.
     */
    public void startDetection() {
        mIsRunning = true;
    }

    /**
     * Stop the Detector.
     */
    public void stopDetection() {
        mIsRunning = false;
    }

    /**
     * Whether or not the Detector is actively detecting.
     */
    public boolean isRunning() {
        return mIsRunning;
    }

    /**
     * Receive updated general tutorial data.
     */
    public void onUpdateDetection(Activity activity) { }

    /**
     * Reset the detector callback.
     */
    public void onResetDetector() { }
}
