package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the sign-in service's tokens and cookies. The sign-in service is not part of this program
 * and no account is registered, so every request fails with an error.
 */
public class TokenManagement {

    public TokenManagement(final Context context) {
    }

    public MAPFuture<Bundle> getToken(final String account, final String tokenType, final Bundle options,
            final Callback callback) {
        return CustomerAttributeStore.getInstance(null).getAttribute(account, tokenType, callback);
    }

    public MAPFuture<Bundle> getCookies(final String account, final String domain, final Bundle options,
            final Callback callback) {
        return CustomerAttributeStore.getInstance(null).getAttribute(account, "cookies of " + domain, callback);
    }
}
