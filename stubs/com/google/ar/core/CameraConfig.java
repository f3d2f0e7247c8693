// Stand-in for ARCore's CameraConfig (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** A camera configuration of a session. None is ever made here. */
public class CameraConfig {
    /** A camera frame rate. */
    public enum TargetFps {
        TARGET_FPS_30, TARGET_FPS_60
    }

    private CameraConfig() {
    }

}
