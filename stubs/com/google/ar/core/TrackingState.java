// Stand-in for ARCore's TrackingState (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core;

public enum TrackingState {
    TRACKING, PAUSED, STOPPED
}
