package com.amazon.identity.auth.device.api;

/**
 * Stand-in for the sign-in service's way of authenticating requests as one account.
 */
public class AuthenticationMethod {

    private final String mAccount;
    private final AuthenticationType mType;

    AuthenticationMethod(final String account, final AuthenticationType type) {
        mAccount = account;
        mType = type;
    }

    @Override
    public String toString() {
        return mType + " of " + mAccount;
    }
}
