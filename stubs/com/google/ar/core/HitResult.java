// Stand-in for ARCore's HitResult (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** Where a ray from the screen meets a trackable. None is ever made here. */
public class HitResult {
    private HitResult() {
    }

    public Trackable getTrackable() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public Pose getHitPose() {
        throw new IllegalStateException("This device does not support ARCore");
    }
}
