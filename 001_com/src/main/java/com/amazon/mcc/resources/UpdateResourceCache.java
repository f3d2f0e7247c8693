package com.amazon.mcc.resources;

/**
 * Notifies the Client Application which is using this library to refresh its resources.
 */
public interface UpdateResourceCache {
    /**
     * Updates the client's resources
     */
    public void refreshResources();
}
