// Stand-in for ARCore's CameraConfigFilter (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

import java.util.EnumSet;

/** Which camera configurations of a session to list. */
public class CameraConfigFilter {
    private EnumSet<CameraConfig.TargetFps> mTargetFps = EnumSet.allOf(CameraConfig.TargetFps.class);

    public CameraConfigFilter(Session session) {
    }

    public CameraConfigFilter setTargetFps(EnumSet<CameraConfig.TargetFps> targetFps) {
        mTargetFps = targetFps;
        return this;
    }
}
