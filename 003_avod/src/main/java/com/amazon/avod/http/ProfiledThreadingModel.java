/*
 * Supplies the HTTP client with fixed thread pools keyed by executor type: one overlord thread,
 * four network threads, two CPU threads and two disk threads. Each pool names its threads from a
 * pattern such as Http-Network-%d and uses Profiler.TRACE_LV_1. The pools are created once in the
 * constructor and reused for every lookup.
 */
package com.amazon.avod.http;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.threading.NamedExecutors;
import com.amazon.bolthttp.ThreadingModel;

import java.util.EnumMap;
import java.util.concurrent.ThreadPoolExecutor;

public class ProfiledThreadingModel implements ThreadingModel {
    private final EnumMap<ExecutorType, ThreadPoolExecutor> mExecutors = new EnumMap<ExecutorType, ThreadPoolExecutor>(ExecutorType.class);

    public ProfiledThreadingModel() {
        mExecutors.put(ExecutorType.OVERLORD,
                NamedExecutors.newExpiringPrioritizedFixedThreadPool(1, "Http-Overlord-%d", Profiler.TRACE_LV_1));
        mExecutors.put(ExecutorType.NETWORK,
                NamedExecutors.newExpiringPrioritizedFixedThreadPool(4, "Http-Network-%d", Profiler.TRACE_LV_1));
        mExecutors.put(ExecutorType.CPU,
                NamedExecutors.newExpiringPrioritizedFixedThreadPool(2, "Http-CPU-%d", Profiler.TRACE_LV_1));
        mExecutors.put(ExecutorType.DISK,
                NamedExecutors.newExpiringPrioritizedFixedThreadPool(2, "Http-Disk-%d", Profiler.TRACE_LV_1));
    }

    @Override
    public ThreadPoolExecutor getExecutor(final ExecutorType executor) {
        // EnumMap.get returns null for any executor type not registered in the constructor.
        return mExecutors.get(executor);
    }
}
