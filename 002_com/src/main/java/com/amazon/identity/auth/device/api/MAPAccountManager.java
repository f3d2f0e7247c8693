package com.amazon.identity.auth.device.api;

import android.content.Context;

/**
 * Stand-in for the sign-in service's account manager. The sign-in service is not part of this program, so
 * no account is ever registered on the device: there is no current or primary account.
 */
public class MAPAccountManager {

    public MAPAccountManager(final Context context) {
    }

    /**
     * @return the directed id of the account the app is signed in with, or null
     */
    public String getAccount() {
        return null;
    }

    /**
     * @return the directed id of the device's primary account, or null
     */
    public String getPrimaryAccount() {
        return null;
    }
}
