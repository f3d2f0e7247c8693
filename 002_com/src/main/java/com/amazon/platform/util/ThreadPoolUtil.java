package com.amazon.platform.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A utility to execute worker threads in a thread pool.
 *
 */
public class ThreadPoolUtil {

    /** The default core thread pool size, and the maximum core thread pool size. */
    private static final int THREAD_POOL_SIZE = 1;

    /** The default thread keep alive time out. */
    private static final int KEEP_ALIVE_TIME_SECONDS = 60;

    /** The default thread pool queue capacity. */
    private static final int QUEUE_CAPACITY = Integer.MAX_VALUE;

    /**
     * Core and max are both 1 and the queue is effectively unbounded, so the pool never grows past
     * one thread. Tasks run one at a time in submission order. Core threads do not time out by
     * default, so the 60-second keep-alive has no effect here.
     */
    private static ExecutorService mThreadPool = new ThreadPoolExecutor(THREAD_POOL_SIZE, THREAD_POOL_SIZE,
            KEEP_ALIVE_TIME_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY),
            runnable -> {
        Thread thread = new Thread(runnable);
        thread.setName("ThreadPoolUtil-" + thread.getName());
        thread.setPriority(Thread.NORM_PRIORITY);

        return thread;
    });

    private ThreadPoolUtil() {

    }

    /**
     * Submit a runner to the common thread pool to execute.
     *
     * @param runnable the runner to execute
     */
    public static void execute(Runnable runnable) {
        // Exceptions thrown by the runnable are captured in the returned Future. That Future is
        // not kept, so they reach no uncaught-exception handler.
        mThreadPool.submit(runnable);
    }
}
