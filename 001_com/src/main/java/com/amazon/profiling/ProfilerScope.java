package com.amazon.profiling;

/**
 * One timed scope of a method, opened by {@link Profiler#methodScopeStart(Class, String)} and
 * closed by {@link Profiler#scopeEnd(ProfilerScope)}.
 */
public final class ProfilerScope {

    final Class<?> mClass;
    final String mMethod;
    final long mStartNanos;

    ProfilerScope(final Class<?> clazz, final String method, final long startNanos) {
        mClass = clazz;
        mMethod = method;
        mStartNanos = startNanos;
    }
}
