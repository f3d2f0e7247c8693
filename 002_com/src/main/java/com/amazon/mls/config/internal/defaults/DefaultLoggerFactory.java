/*
 * Lazily builds one process-wide logger that every factory instance shares, using double-checked
 * locking on a static volatile field. The first call creates an MlsCore with thread counts from
 * that factory's runtime settings, enables internal metrics upload on it, and wraps both in a
 * DefaultInternalLogger. Later calls return that same logger, even from factories holding
 * different settings.
 */
package com.amazon.mls.config.internal.defaults;

import com.amazon.mls.config.internal.core.MlsCore;
import com.amazon.mls.config.internal.core.metrics.InternalMetrics;
import com.amazon.mls.config.loggers.InternalLogger;
import com.amazon.mls.config.loggers.LoggerFactory;
import com.amazon.mls.config.settings.RuntimeSettings;

public class DefaultLoggerFactory implements LoggerFactory {

    private static volatile InternalLogger loggerInstance = null;
    private static final Object instanceLock = new Object();
    private final RuntimeSettings runtimeSettings;

    public DefaultLoggerFactory(final RuntimeSettings runtimeSettings) {
        this.runtimeSettings = runtimeSettings;
    }

    /**
     * Gets the singleton logger.
     *
     * @return the logger.
     */
    @Override
    public InternalLogger getLogger() {
        // Thread-safe access safety check.
        if (loggerInstance == null) {
            synchronized (instanceLock) {
                // The second check under the lock stops two threads that both saw null from each
                // building a core.
                if (loggerInstance == null) {
                    final MlsCore processor = new MlsCore(runtimeSettings.getNumberOfThreads(), runtimeSettings.getNumberOfLongOperationThreads());

                    // Enable the internal metrics feature.
                    InternalMetrics.enable(processor);

                    final InternalLogger instance = new DefaultInternalLogger(runtimeSettings, processor);

                    // The field is assigned only after construction finishes, and volatile makes
                    // the built logger visible to threads that skip the lock.
                    loggerInstance = instance;
                }
            }
        }

        return loggerInstance;
    }

}
