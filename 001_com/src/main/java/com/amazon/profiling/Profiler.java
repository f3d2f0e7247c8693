package com.amazon.profiling;

import com.amazon.logging.Logger;

/**
 * Times methods: each scope logs, when it ends, how long the method took.
 */
public final class Profiler {

    private static final Logger LOG = Logger.getLogger(Profiler.class);

    private Profiler() {
    }

    /**
     * Opens a scope of the given method of the given class, starting its clock now.
     */
    public static ProfilerScope methodScopeStart(final Class<?> clazz, final String method) {
        return new ProfilerScope(clazz, method, System.nanoTime());
    }

    /**
     * Closes the scope and logs its duration in milliseconds.
     *
     * @return the milliseconds since the scope was opened
     */
    public static long scopeEnd(final ProfilerScope scope) {
        final long millis = (System.nanoTime() - scope.mStartNanos) / 1000000L;
        LOG.v(scope.mClass.getSimpleName() + "." + scope.mMethod + " took " + millis + " ms");
        return millis;
    }
}
