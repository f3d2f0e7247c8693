/*
 * Builds one factory, registers it as the global factory in StartupSequenceProvider, starts
 * latency tracking at the given context load time, then creates and initializes the executor
 * between two perf log points. The executor is created lazily and kept, so later calls on the same
 * factory return that same instance.
 */
package com.amazon.mShop.startup.sequence.impl;

import com.amazon.mShop.startup.sequence.api.StartupSequenceExecutor;
import com.amazon.mShop.startup.sequence.api.StartupSequenceFactory;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;
import com.amazon.mShop.util.StartupLatencyTracker;

public class StartupSequenceFactoryImpl implements StartupSequenceFactory {
    private StartupSequenceExecutor mExecutor;

    /**
     * Initialize statically the global factory, the latency tracker and the executor
     */
    public static void initialize(boolean perfLogEnabled, long contextLoadStartTime,
                                  long contextLoadEndTime) {
        StartupSequenceFactoryImpl factory = new StartupSequenceFactoryImpl();
        // Must come before any provider lookup, since the provider's state check fails while no
        // factory is registered.
        StartupSequenceProvider.setSequenceFactory(factory);
        StartupLatencyTracker.setPerfLogEnabled(perfLogEnabled);
        StartupLatencyTracker.initWithFirstTimePoint("AmazonApplication.onCreate()", contextLoadStartTime);
        StartupLatencyTracker.savePerfLog("StartupSequenceFactoryImpl.initialize.start");
        // This first call creates the executor, so the instance initialized here is the one stored
        // and later returned.
        factory.getSequenceExecutor().initialize();
        StartupLatencyTracker.savePerfLog("StartupSequenceFactoryImpl.initialize.end", contextLoadStartTime);
    }

    /**
     * Get the executor of the startup sequence, creating it on first use.
     */
    @Override
    public StartupSequenceExecutor getSequenceExecutor() {
        // No locking here; calls that go through StartupSequenceProvider.getSequenceExecutor are
        // serialized by its synchronized method.
        if (mExecutor == null) {
            mExecutor = new StartupSequenceExecutorImpl();
        }

        return mExecutor;
    }
}
