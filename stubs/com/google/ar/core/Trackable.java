// Stand-in for ARCore's Trackable (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

/** Something that ARCore tracks in the world. */
public interface Trackable {
    TrackingState getTrackingState();

    Anchor createAnchor(Pose pose);
}
