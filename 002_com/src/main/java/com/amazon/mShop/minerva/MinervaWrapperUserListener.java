package com.amazon.mShop.minerva;

import androidx.annotation.Keep;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;

/**
 * A sign-in or sign-out changes whose teen status the Minerva wrapper needs, so it is fetched again
 * for the new customer; until it is known, the wrapper buffers its events.
 */
@Keep
public class MinervaWrapperUserListener implements UserListener {

    @Override
    public void userSignedIn(final User user) {
        final MinervaWrapperMAPClient mapClient = MinervaWrapperMAPClient.getInstance();
        mapClient.setIsTeen(null);
        mapClient.fetchAndSetAccountAttributeForTeen();
    }

    @Override
    public void userSignedOut() {
        final MinervaWrapperMAPClient mapClient = MinervaWrapperMAPClient.getInstance();
        mapClient.setIsTeen(null);
        mapClient.fetchAndSetAccountAttributeForTeen();
    }

    @Override
    public void userUpdated(final User user) {
    }
}
