package com.amazon.mas.client.appupdateservice;

/**
 * Default implementation which allows all updates any time
 */
public class DefaultAppUpdatesPolicy implements AppUpdatesPolicy {

    /**
     * Always allows updates, so policy never holds an update back.
     */
    @Override
    public boolean allowAutomaticUpdates() {
        return true;
    }

    @Override
    public boolean isNetworkUpdateAllowed() {
        return true;
    }
}
