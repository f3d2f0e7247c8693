package com.amazon.mShop.httpUrlDeepLink;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executors;

/**
 * Makes the executor that a deep linking workflow calls the deep link service on.
 */
public class ExecutorServiceFactory {

    /**
     * @return a new single-thread executor
     */
    public ListeningExecutorService create() {
        return MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor());
    }
}
