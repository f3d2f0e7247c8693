package com.a9.vs.mobile.library.impl.jni;

/**
 * Stand-in for the native AR and vision engine's Java binding (the A9VSMobile library, which this
 * build does not carry): the lip landmark tracker between detections. Without the native tracker
 * it follows nothing: it keeps the last detected landmarks, and a frame after a new image counts
 * as tracked only while a detection for that image is held.
 */
public class LandmarkTracking {
    private ImageBuffer mCurrentImage;
    private ImageBuffer mDetectedImage;
    private LipLandmarks mDetectedLandmarks;

    public LandmarkTracking(float minScale, float maxScale, float minSize, float maxSize) {
    }

    public void setCurrentImage(ImageBuffer image) {
        mCurrentImage = image;
    }

    public void setDetectedResult(ImageBuffer image, LipLandmarks landmarks) {
        mDetectedImage = image;
        mDetectedLandmarks = landmarks;
    }

    public boolean getTrackedLandmarks(LipLandmarks result) {
        if (mDetectedLandmarks == null || mCurrentImage != mDetectedImage) {
            return false;
        }
        result.setInnerLips(mDetectedLandmarks.getInnerLips());
        result.setOuterLips(mDetectedLandmarks.getOuterLips());
        return true;
    }
}
