/*
 * Holds one executor shared by the whole process, created when the class is first loaded, with
 * five worker threads for data stream work.
 */
package com.amazon.appflow.datastream.utils;

import android.annotation.SuppressLint;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Provides a shared fixed-size thread pool for data stream work.
 */
public class ThreadUtils {

    /**
     * Threads are named DataStreamThreadPool-1, DataStreamThreadPool-2 and so on, taken from the
     * counter below.
     */
    public static final ExecutorService asyncExecutor = Executors.newFixedThreadPool(5, new ThreadFactory() {
        // An atomic counter gives each thread a distinct number even when threads are created
        // concurrently.
        private final AtomicInteger mThreadNum = new AtomicInteger(1);

        @Override
        @SuppressLint("DefaultLocale")
        public Thread newThread(final Runnable runnable) {
            return new Thread(runnable, String.format("%s-%d", "DataStreamThreadPool", mThreadNum.getAndIncrement()));
        }
    });
}
