package com.amazon.mShop.model.auth;

/**
 * Told when the customer signs in or out, and when their details change.
 */
public interface UserListener {

    void userSignedIn(User user);

    void userSignedOut();

    void userUpdated(User user);
}
