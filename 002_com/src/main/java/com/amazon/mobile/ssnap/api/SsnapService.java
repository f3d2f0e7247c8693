package com.amazon.mobile.ssnap.api;

import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;

/**
 * The SSNAP service: the entry point through which the rest of the app launches React Native
 * features, resolves links to them and exchanges events with them.
 */
public interface SsnapService {

    /**
     * @return the launch manager.
     * @throws IllegalStateException when SSNAP is not available.
     */
    LaunchManager getLaunchManager() throws IllegalStateException;

    /**
     * @return the link manager.
     * @throws IllegalStateException when SSNAP is not available.
     */
    LinkManager getLinkManager() throws IllegalStateException;

    /**
     * @return the dispatcher shared by native code and features.
     * @throws IllegalStateException when SSNAP is not available.
     */
    Dispatcher getDispatcher() throws IllegalStateException;

    /**
     * @return the manager that prefetches requests for features.
     * @throws IllegalStateException when SSNAP is not available.
     */
    PrefetchManager getPrefetchManager() throws IllegalStateException;

    /**
     * @return whether SSNAP may be used now.
     */
    boolean isAvailable();

    /**
     * @return the version of the SSNAP platform; readable while SSNAP is unavailable.
     */
    int getSsnapVersion();

    /**
     * @return the developer tools that reset SSNAP's stores and managers.
     */
    default DebugUtils getDebugUtils() {
        return new DebugUtils();
    }

    /**
     * @return the developer settings: CDN overrides and the launch environment.
     */
    default DebugSettings getDebugSettings() {
        return new DebugSettings();
    }
}
