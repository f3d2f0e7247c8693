package com.a9.cameralibrary;

/**
 * Stand-in for the A9 camera library: why the camera could not deliver frames.
 */
public enum CameraErrorReason {
    CAMERA_UNAVAILABLE
}
