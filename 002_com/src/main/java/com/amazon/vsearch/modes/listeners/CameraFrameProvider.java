package com.amazon.vsearch.modes.listeners;

import com.a9.cameralibrary.CameraOpenMode;
import com.a9.cameralibrary.FragmentA9CameraPreview;
import com.a9.cameralibrary.FragmentCameraFrameListener;

/**
 * Hands the camera's preview frames to the mode that shows, and its flash.
 */
public interface CameraFrameProvider {
    void registerCameraFrameListener(FragmentCameraFrameListener listener);

    void unregisterCameraFrameListener();

    FragmentA9CameraPreview.CameraFlashController getFlashController();

    /**
     * @return the activity's orientation, an ActivityInfo.SCREEN_ORIENTATION_* value
     */
    int getActivityOrientation();

    CameraOpenMode getCameraOpenMode();
}
