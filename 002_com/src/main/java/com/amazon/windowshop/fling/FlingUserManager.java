package com.amazon.windowshop.fling;

/**
 * Holds the current Fling user.
 */
public class FlingUserManager {

    /**
     * Single instance of class.
     */
    private static FlingUserManager sManager = null;

    /**
     * Holds the user data (null until it has been set).
     */
    private FlingUserWrapper mUser;

    /**
     * Private constructor, use getInstance() to access.
     */
    private FlingUserManager() {
    }

    /**
     * @return the single instance of the class.
     */
    public static FlingUserManager getInstance() {
        // Created lazily on first call. Callers share this one instance and the user set on it.
        if (sManager == null) {
            sManager = new FlingUserManager();
        }
        return sManager;
    }

    /**
     * Call whenever a user context is ensured available.
     *
     * @param user the user to set.
     */
    public void setUser(FlingUserWrapper user) {
        // null is accepted. FlingFragment.onPause treats a null user as not logged in and skips
        // saving state.
        mUser = user;
    }

    /**
     * @return a reference to the user, or null if not available
     */
    public FlingUserWrapper getUser() {
        return mUser;
    }
}
