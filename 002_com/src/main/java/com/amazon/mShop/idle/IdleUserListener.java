package com.amazon.mShop.idle;

/**
 * Listens for a user who has given no input for a period of time.
 */
public interface IdleUserListener {

    /**
     * Called when an idle user is detected.
     */
    void onIdleUserDetected();
}
