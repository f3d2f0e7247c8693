// Stand-in for ARCore's Camera (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** The camera of a frame. None is ever made here. */
public class Camera {
    private Camera() {
    }

    public Pose getPose() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public Pose getDisplayOrientedPose() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public void getProjectionMatrix(float[] dest, int offset, float near, float far) {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public void getViewMatrix(float[] dest, int offset) {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public TrackingState getTrackingState() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public TrackingFailureReason getTrackingFailureReason() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public CameraIntrinsics getImageIntrinsics() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public CameraIntrinsics getTextureIntrinsics() {
        throw new IllegalStateException("This device does not support ARCore");
    }
}
