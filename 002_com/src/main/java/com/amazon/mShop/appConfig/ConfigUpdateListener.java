package com.amazon.mShop.appConfig;

/**
 * Notified with the key of the component whose configuration changed.
 */
public interface ConfigUpdateListener {

    /**
     * Called upon component configuation update.
     * @param componentKey the component key
     */
    void configUpdated(String componentKey);
}
