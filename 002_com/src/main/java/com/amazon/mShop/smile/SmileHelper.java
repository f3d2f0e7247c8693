package com.amazon.mShop.smile;

import com.amazon.mShop.model.auth.User;

/**
 * Tells whether the shop shows itself in smile mode, which switches the logos to their smile
 * family: the signed-in customer shops for a charity.
 */
public final class SmileHelper {

    private SmileHelper() {
    }

    /**
     * @return true when a customer is signed in and shops in smile mode
     */
    public static boolean isSmileModeEnabled() {
        final User user = User.getUser();
        return user != null && user.isSmile();
    }
}
