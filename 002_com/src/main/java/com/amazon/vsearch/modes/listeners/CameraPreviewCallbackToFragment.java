/*
 * Tells a fragment when the camera preview has resumed.
 */
package com.amazon.vsearch.modes.listeners;

public interface CameraPreviewCallbackToFragment {
    void cameraPreviewResumed();
}
