package com.amazon.mShop.model.auth;

/**
 * Waits for the customer to sign in.
 */
public final class UserSubscriber {

    private UserSubscriber() {
    }

    /**
     * Told how a requested sign-in ended.
     */
    public interface Callback {

        void userSuccessfullySignedIn();

        void userCancelledSignIn();
    }
}
