// Stand-in for ARCore's AugmentedFace (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/** A face with its mesh. None is ever made here. */
public class AugmentedFace implements Trackable {
    private AugmentedFace() {
    }

    public Pose getCenterPose() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public FloatBuffer getMeshVertices() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public FloatBuffer getMeshNormals() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public FloatBuffer getMeshTextureCoordinates() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public ShortBuffer getMeshTriangleIndices() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public TrackingState getTrackingState() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public Anchor createAnchor(Pose pose) {
        throw new IllegalStateException("This device does not support ARCore");
    }
}
