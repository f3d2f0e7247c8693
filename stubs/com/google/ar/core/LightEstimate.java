// Stand-in for ARCore's LightEstimate (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** The light of the camera image. None is ever made here. */
public class LightEstimate {
    /** Whether the estimate may be used. */
    public enum State {
        NOT_VALID, VALID
    }

    private LightEstimate() {
    }

    public State getState() {
        throw new IllegalStateException("This device does not support ARCore");
    }

    public float getPixelIntensity() {
        throw new IllegalStateException("This device does not support ARCore");
    }
}
