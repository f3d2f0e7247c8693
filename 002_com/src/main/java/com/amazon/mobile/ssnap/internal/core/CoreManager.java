package com.amazon.mobile.ssnap.internal.core;

import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.delegate.ManifestListener;

import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Hands out the cores that run features, reusing a live one where it can.
 */
public interface CoreManager {

    /**
     * Gives the core of the given id; else the shared core of the feature, when the feature shares
     * its core; else a new core, loaded with the feature.
     *
     * @param manifestListener told of the feature's manifest when a new core has loaded it.
     * @param lifecycleListener told when the core is ready and when it is destroyed.
     */
    Task<Core> getCoreForFeature(@Nonnull UUID uuid, @Nonnull String featureName,
                                 @Nullable ManifestListener manifestListener,
                                 @Nonnull Core.LifecycleListener lifecycleListener);

    /**
     * Makes a new core for the feature that loads it from the developer's server.
     *
     * @throws IllegalStateException in a release build.
     */
    Task<Core> provideDebugCore(String featureName);

    /**
     * Forgets every core handed out; the cores still in use stay alive.
     */
    void reset();
}
