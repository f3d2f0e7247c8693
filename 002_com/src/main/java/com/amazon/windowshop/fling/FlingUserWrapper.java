package com.amazon.windowshop.fling;

import android.content.Context;

/**
 * Wrapper around the app's user.
 */
public interface FlingUserWrapper<U, UL> {

    /**
     * @return the signed-in user, or null when no one is signed in
     */
    public U getUser();

    /**
     * Registers a listener of the user's sign-in and sign-out.
     */
    public void addUserListener(UL userListener);

    /**
     * @return true if the user is logged in;  false otherwise
     */
    public boolean isLoggedIn();

    /**
     * Sets a user de-registered listener that will be called if the user de-registers any device.
     *
     * @param listener the listener to set.
     */
    public void setUserDeRegisteredListener(
            FlingUserWrapper.UserDeRegisteredListener listener);

    /**
     * Removes all stored user listeners
     */
    public void removeAllUserListeners();

    /**
     * Listener that is called if the user de-registers the device.
     */
    public interface UserDeRegisteredListener {
        /**
         * Called when the user de-registers the device.
         *
         * @param appContext any app context.
         */
        void onUserDeRegistered(Context appContext);
    }
}
