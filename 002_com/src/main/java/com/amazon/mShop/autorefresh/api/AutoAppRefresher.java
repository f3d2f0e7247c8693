package com.amazon.mShop.autorefresh.api;

/**
 * The interface for accessing the AutoAppRefresh library.
 */
public interface AutoAppRefresher {

    /**
     * Sets the listener used for detecting when a user is active on the App.
     */
    void setActivityLifecycleListener();

    /**
     * Notifies the consuming App that something has gone wrong.
     */
    void notifyError();
}
