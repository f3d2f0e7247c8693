// Stand-in for ARCore's Plane (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** A flat surface. None is ever made here. */
public class Plane implements Trackable {
    private Plane() {
    }

    public Plane getSubsumedBy() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public TrackingState getTrackingState() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public Pose getCenterPose() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public Anchor createAnchor(Pose pose) {
        throw new IllegalStateException("This device does not support ARCore");
    }
}
