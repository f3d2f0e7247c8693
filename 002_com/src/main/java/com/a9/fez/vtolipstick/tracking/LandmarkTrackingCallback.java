package com.a9.fez.vtolipstick.tracking;

import com.a9.vs.mobile.library.impl.jni.LipLandmarks;

/**
 * Receives the lip landmarks that the tracker finds in each frame.
 */
public interface LandmarkTrackingCallback {
    void onLipLandmarkUpdated(LipLandmarks lipLandmarks);
}
