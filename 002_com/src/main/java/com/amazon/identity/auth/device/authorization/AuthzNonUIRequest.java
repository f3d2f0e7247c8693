package com.amazon.identity.auth.device.authorization;

import android.content.Context;
import android.os.Bundle;

import com.amazon.identity.auth.device.WebRequest;
import com.amazon.identity.auth.device.authorization.api.AuthorizationListener;

// Authorization request that is served without UI; the call to AuthPortal
// is made by AuthzNonUIRequestRunnable
class AuthzNonUIRequest extends WebRequest {
    /**
     * The directed id and context are read by AuthzNonUIRequestRunnable when it fetches the token
     * and calls AuthPortal.
     */
    final Context mContext;
    final String mDirectedId;

    public AuthzNonUIRequest(String directedId, Bundle params,
            AuthorizationListener listener, Context context) {
        super(params, listener);
        mContext = context;
        mDirectedId = directedId;
    }
}
