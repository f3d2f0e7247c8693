package com.amazon.identity.auth.device.api;

import android.content.Context;

/**
 * Stand-in for the sign-in service's factory of authentication methods for one account.
 */
public class AuthenticationMethodFactory {

    private final String mAccount;

    public AuthenticationMethodFactory(final Context context, final String account) {
        mAccount = account;
    }

    public AuthenticationMethod newAuthenticationMethod(final AuthenticationType type) {
        return new AuthenticationMethod(mAccount, type);
    }
}
