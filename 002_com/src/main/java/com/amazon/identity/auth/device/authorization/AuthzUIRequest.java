/*
 * Builds the intent that shows AuthzDialogActivity for an authorization request that needs UI.
 */
package com.amazon.identity.auth.device.authorization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.identity.auth.device.WebUIRequest;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;

public class AuthzUIRequest extends WebUIRequest {

    public AuthzUIRequest(Bundle params, AuthorizationListener listener) {
        super(params, listener);
    }

    /*
     * This is a convenience method to get the intent to launch the
     * AuthzDialogActivity
     */
    @Override
    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, AuthzDialogActivity.class);
        // NEW_TASK lets a non-activity context start the dialog, and CLEAR_TOP reuses a running
        // instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity finds this request through its id string.
        intent.putExtra("WebUIRequestID", getRequestId().toString());
        return intent;
    }

}
