package com.amazon.mShop.sso;

import com.amazon.mShop.metrics.api.MShopEventLogger;
import com.amazon.mShop.metrics.events.NexusProducerID;
import com.amazon.mShop.metrics.events.core.NexusSignInEvent;
import com.amazon.mShop.metrics.events.core.SignInEventType;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Registered at the user listener extension point: logs the customer's sign in and sign out as Nexus sign in
 * events.
 */
public class SignInEventLogger implements UserListener {

    @Override
    public void userSignedIn(final User user) {
        log(SignInEventType.SIGN_IN);
    }

    @Override
    public void userSignedOut() {
        log(SignInEventType.SIGN_OUT);
    }

    @Override
    public void userUpdated(final User user) {
    }

    private static void log(final SignInEventType type) {
        ShopKitProvider.getService(MShopEventLogger.class)
                .log(new NexusSignInEvent(type), NexusProducerID.MOBILE_GROWTH_FOUNDATIONS.toString());
    }
}
