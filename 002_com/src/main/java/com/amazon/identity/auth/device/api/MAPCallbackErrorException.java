package com.amazon.identity.auth.device.api;

import android.os.Bundle;

/**
 * Stand-in for the sign-in service's failure of a call whose result is awaited, with the error
 * message of the call's error bundle.
 */
public class MAPCallbackErrorException extends RuntimeException {

    public MAPCallbackErrorException(final Bundle errorBundle) {
        super(errorBundle == null ? null : errorBundle.getString("com.amazon.dcp.sso.ErrorMessage"));
    }
}
