/*
 * Offers helpers that choose where work runs: a shared cached thread pool, posting to the Android
 * main looper, and one lazily started looper thread whose Handler callers reuse. runOffMainThread
 * runs a task inline unless it is called on the main thread, in which case the task goes to the
 * pool. The looper thread and its Handler are static state guarded by one lock.
 */
package com.amazon.identity.mobi.authenticator.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtils
{
    public static final Executor MAP_COMMON_THREAD_POOL;
    private static final Object[] LOOPER_LOCK;
    private static Thread looperThread;
    private static Handler looperHandler;
    
    private ThreadUtils() {
    }
    
    public static void submitToBackgroundThread(final Runnable runnable) {
        ThreadUtils.MAP_COMMON_THREAD_POOL.execute(runnable);
    }
    
    public static boolean isRunningOnMainThread() {
        return Looper.getMainLooper() != null && Looper.getMainLooper() == Looper.myLooper();
    }
    
    public static void runOnMainThread(final Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
    
    public static void runOffMainThread(final Runnable runnable) {
        if (!isRunningOnMainThread()) {
            runnable.run();
        }
        else {
            submitToBackgroundThread(runnable);
        }
    }
    
    /**
     * Blocks until the looper thread has created its Handler; later calls return the cached
     * Handler at once.
     */
    public static Handler getMapLooperHandler() {
        synchronized (ThreadUtils.LOOPER_LOCK) {
            if (ThreadUtils.looperHandler != null) {
                return ThreadUtils.looperHandler;
            }
            // A caller that arrives after a thread was started but before its Handler exists skips
            // this and only waits, so a second thread is not started.
            if (ThreadUtils.looperThread == null) {
            (ThreadUtils.looperThread = new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    synchronized (ThreadUtils.LOOPER_LOCK) {
                        // The Handler is built after Looper.prepare so it binds to this thread's
                        // looper; notifyAll then wakes every caller waiting below.
                        ThreadUtils.looperHandler = new Handler();
                        ThreadUtils.LOOPER_LOCK.notifyAll();
                    }
                    Looper.loop();
                }
            }).start();
            }
            boolean interrupted = false;
            // Waiting in a loop rechecks the Handler after each wakeup, because wait can return
            // early.
            while (ThreadUtils.looperHandler == null) {
                try {
                    ThreadUtils.LOOPER_LOCK.wait();
                }
                catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            // An interrupt during the wait is remembered and restored only once the Handler
            // exists, so the caller still gets one.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return ThreadUtils.looperHandler;
        }
    }
    
    static {
        MAP_COMMON_THREAD_POOL = Executors.newCachedThreadPool(new NamedThreadFactory("AmazonAuthenticatorThreadPool"));
        LOOPER_LOCK = new Object[0];
    }
    
    public static class NamedThreadFactory implements ThreadFactory
    {
        private final String mName;
        private final AtomicInteger threadCount;
        
        NamedThreadFactory(final String mName) {
            this.threadCount = new AtomicInteger(1);
            this.mName = mName;
        }
        
        public String getName() {
            return this.mName;
        }
        
        @Override
        public Thread newThread(final Runnable runnable) {
            // Names threads as name#count, counting from 1, e.g. AmazonAuthenticatorThreadPool#1
            // and then #2.
            return new Thread(runnable, String.format(Locale.US, "%s#%d", this.mName, this.threadCount.getAndIncrement()));
        }
    }
}
