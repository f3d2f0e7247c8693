package com.amazon.venezia.auth;

import android.support.v4.app.FragmentActivity;

/**
 * An app store screen that needs a signed-in account. Its screen shows what it can without one
 * and calls {@link #onAccountPrepared()} once the account is prepared.
 */
public abstract class AuthenticatedActivity extends FragmentActivity {

    /**
     * Sets up what needs the signed-in account.
     */
    protected abstract void onAccountPrepared();
}
