/*
 * Wraps the authorization parameters and AuthorizationListener in a web UI request whose intent
 * targets AuthzDialogActivity, so starting this request opens that dialog activity.
 */
package com.amazon.identity.auth.device.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.identity.auth.device.WebUIRequest;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;

/**
 * Request that opens the authorization dialog.
 *
 */
public class AuthzRequest extends WebUIRequest {

    public AuthzRequest(final Bundle parameters, final AuthorizationListener listener) {
        super(parameters, listener);
    }

    @Override
    public Intent getIntent(final Context context) {
        return getIntentForClass(context, AuthzDialogActivity.class);
    }
}
