package com.amazon.mas.client.appupdateservice;

public interface AppUpdatesPolicy {

    /**
     * Indicates whether network updates are allowed by policy.
     */
    public abstract boolean isNetworkUpdateAllowed();

    /**
     * Indicates whether automatic updates are allowed by policy.
     * @return true if automatic updates are allowed by policy; false otherwise
     */
    public abstract boolean allowAutomaticUpdates();

}
