package com.a9.cameralibrary;

/**
 * Stand-in for the A9 camera library: receives the camera's preview frames, or its error.
 */
public interface FragmentCameraFrameListener {
    void onReceiveFrame(byte[] image, int height, int width, int channels, int cameraPreviewFormat,
            int roiX, int roiY, int roiWidth, int roiHeight, long milliSecondsSinceUptime);

    void onCameraError(CameraErrorReason reason, String errorMessage);
}
