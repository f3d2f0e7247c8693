// Stand-in for ARCore's PlaybackFailedException (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core.exceptions;

public class PlaybackFailedException extends Exception {
    public PlaybackFailedException() {
    }

    public PlaybackFailedException(String message) {
        super(message);
    }
}
