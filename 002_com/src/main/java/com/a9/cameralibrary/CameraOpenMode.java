package com.a9.cameralibrary;

/**
 * Stand-in for the A9 camera library's choice of camera to open. The stand-in camera fragment
 * declares the first back-facing camera.
 */
public enum CameraOpenMode {
    FIRST_BACK_FACING,
    FIRST_FRONT_FACING
}
