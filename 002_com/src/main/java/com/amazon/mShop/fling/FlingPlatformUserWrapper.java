/*
 * Adapts the static User API to the Fling user-wrapper interface. Sign-in state and listener
 * registration go straight to User, while the listeners registered here are also kept in a local
 * list so they can all be removed later. A separate de-registration listener is stored and is only
 * invoked through userDeRegistered, which does nothing when none is set.
 */
package com.amazon.mShop.fling;

import android.content.Context;

import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.windowshop.fling.FlingUserWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Fling User Wrapper object for mShop.
 *
 */
public class FlingPlatformUserWrapper implements FlingUserWrapper<User, UserListener> {

    /**
     * A reference to the list of registered user listeners.
     */
    private List<UserListener> mUserListeners = new ArrayList<UserListener>();

    /**
     * Reference to the listener that is notified when the user is de-registered.
     */
    private UserDeRegisteredListener mUserDeRegisteredListener = null;

    @Override
    public User getUser() {
        return User.getUser();
    }

    @Override
    public boolean isLoggedIn() {
        return User.isLoggedIn();
    }

    @Override
    public void addUserListener(final UserListener userListener) {
        // The local copy is what lets removeAllUserListeners undo registrations; adding the same
        // listener twice stores it twice here and passes it to User twice.
        mUserListeners.add(userListener);
        User.addUserListener(userListener);
    }

    @Override
    public void removeAllUserListeners() {
        for (UserListener listener : mUserListeners) {
            User.removeUserListener(listener);
        }
        mUserListeners.clear();
    }

    @Override
    public void setUserDeRegisteredListener(UserDeRegisteredListener listener) {
        mUserDeRegisteredListener = listener;
    }

    public void userDeRegistered(final Context context) {
        if (mUserDeRegisteredListener != null) {
            mUserDeRegisteredListener.onUserDeRegistered(context);
        }
    }
}
