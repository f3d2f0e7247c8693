package com.amazon.mShop.mdcs;

import androidx.annotation.Keep;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;

/**
 * A sign-in or sign-out changes which personal topics MDCS may deliver, so the connection is made
 * again for the new customer.
 */
@Keep
public class MDCSUserListener implements UserListener {

    @Override
    public void userSignedIn(final User user) {
        MDCSServiceImpl.getInstance().onUserAuthenticationStatusChanged();
    }

    @Override
    public void userSignedOut() {
        MDCSServiceImpl.getInstance().onUserAuthenticationStatusChanged();
    }

    @Override
    public void userUpdated(final User user) {
    }
}
