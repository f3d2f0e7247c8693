/*
 * Picks the Nexus logger on every call: a dummy that only counts events when no NexusLoggerConfig
 * is registered, otherwise the real logger backed by Sushi.
 */
package com.amazon.mls.nexus.internal;

import com.amazon.mls.core.MlsLogger;
import com.amazon.mls.core.Priority;
import com.amazon.mls.nexus.NexusLoggerConfig;
import com.amazon.mls.sushi.SushiLogger;

public class NexusLoggerFactory {

    private NexusLoggerFactory() {
    }

    public static INexusLogger getNexusLogger() {
        NexusLoggerConfig config =
                MlsLogger.getMlsConfig().getConfiguration(NexusLoggerConfig.class);
        // Each holder class is initialised on first access, so the real logger and its config are
        // fixed by the first call that finds a config.
        return config == null ? DummyInstanceHolder.INSTANCE : RealInstanceHolder.INSTANCE;
    }

    private static class DummyInstanceHolder {
        private static INexusLogger INSTANCE = new DummyNexusLogger();
    }

    private static class RealInstanceHolder {
        private static INexusLogger INSTANCE = new NexusLoggerImpl(new SushiLogger(
                MlsLogger.getMlsConfig().getConfiguration(NexusLoggerConfig.class), Priority.ULTRA));
    }
}
