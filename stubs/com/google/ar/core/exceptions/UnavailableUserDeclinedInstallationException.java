// Stand-in for ARCore's UnavailableUserDeclinedInstallationException (README: Stand-ins): ARCore sessions are not rebuilt here; this device does
// not support ARCore, so no session, frame or trackable is ever made.
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends Exception {
    public UnavailableUserDeclinedInstallationException() {
    }

    public UnavailableUserDeclinedInstallationException(String message) {
        super(message);
    }
}
