// Stand-in for ARCore's Config (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** The settings of a session. */
public class Config {
    /** When update() returns. */
    public enum UpdateMode {
        BLOCKING, LATEST_CAMERA_IMAGE
    }

    /** The camera's focus. */
    public enum FocusMode {
        FIXED, AUTO
    }

    /** Whether light is estimated. */
    public enum LightEstimationMode {
        DISABLED, AMBIENT_INTENSITY
    }

    /** Whether faces are tracked. */
    public enum AugmentedFaceMode {
        DISABLED, MESH3D
    }

    private UpdateMode mUpdateMode = UpdateMode.BLOCKING;
    private FocusMode mFocusMode = FocusMode.FIXED;
    private LightEstimationMode mLightEstimationMode = LightEstimationMode.AMBIENT_INTENSITY;
    private AugmentedFaceMode mAugmentedFaceMode = AugmentedFaceMode.DISABLED;

    public Config(Session session) {
    }

    public FocusMode getFocusMode() {
        return mFocusMode;
    }

    public Config setFocusMode(FocusMode focusMode) {
        mFocusMode = focusMode;
        return this;
    }

    public Config setUpdateMode(UpdateMode updateMode) {
        mUpdateMode = updateMode;
        return this;
    }

    public Config setLightEstimationMode(LightEstimationMode lightEstimationMode) {
        mLightEstimationMode = lightEstimationMode;
        return this;
    }

    public Config setAugmentedFaceMode(AugmentedFaceMode augmentedFaceMode) {
        mAugmentedFaceMode = augmentedFaceMode;
        return this;
    }
}
