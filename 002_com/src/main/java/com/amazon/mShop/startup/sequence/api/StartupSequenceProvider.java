package com.amazon.mShop.startup.sequence.api;

import com.amazon.mShop.startup.sequence.impl.StartupModeManagerImpl;
import com.amazon.mShop.util.StartupLatencyTracker;
import com.google.common.base.Preconditions;

/**
 * Holds the one global factory. setSequenceFactory must run before getSequenceExecutor, which
 * otherwise throws IllegalStateException.
 */
public class StartupSequenceProvider {
    private static StartupSequenceFactory sFactory;
    private static final StartupModeManager sModeManager = new StartupModeManagerImpl();
    private static final StartupLatencyTracker sTracker = new StartupLatencyTracker();

    private static StartupSequenceFactory getSequenceFactory() {
        Preconditions.checkState(sFactory != null, "Startup Service Factory is not valid!");

        return sFactory;
    }

    /**
     * A later call replaces the factory. Null throws IllegalArgumentException.
     */
    public static void setSequenceFactory(StartupSequenceFactory factory) {
        Preconditions.checkArgument(factory != null, "Sequence factory can't be null!");

        sFactory = factory;
    }

    /**
     * Get the executor of the startup sequence from the registered factory.
     */
    public synchronized static StartupSequenceExecutor getSequenceExecutor() {
        return getSequenceFactory().getSequenceExecutor();
    }

    /**
     * @return The boot mode of the app's start.
     */
    public static StartupModeManager getModeManager() {
        return sModeManager;
    }

    /**
     * @return The tracker of the start's performance log.
     */
    public static StartupLatencyTracker getTracker() {
        return sTracker;
    }
}
