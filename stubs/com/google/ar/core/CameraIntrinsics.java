// Stand-in for ARCore's CameraIntrinsics (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** The camera's intrinsics. None is ever made here. */
public class CameraIntrinsics {
    private CameraIntrinsics() {
    }

    public float[] getFocalLength() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public float[] getPrincipalPoint() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public int[] getImageDimensions() {
        throw new IllegalStateException("This device does not support ARCore");
    }
}
