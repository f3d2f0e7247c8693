// Stand-in for ARCore's Anchor (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** A fixed place in the world. None is ever made here. */
public class Anchor {
    private Anchor() {
    }

    public Pose getPose() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public TrackingState getTrackingState() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public void detach() {
        throw new IllegalStateException("This device does not support ARCore");
    }
}
