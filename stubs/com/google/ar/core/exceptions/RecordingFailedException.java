// Stand-in for ARCore's RecordingFailedException (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core.exceptions;

public class RecordingFailedException extends Exception {
    public RecordingFailedException() {
    }

    public RecordingFailedException(String message) {
        super(message);
    }
}
