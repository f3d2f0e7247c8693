/*
 * Keeps the TestSupportCore that creates it and a one-thread executor, so tasks given to that
 * executor run one at a time, in order.
 */
package com.amazon.testsupport.transaction;

import com.amazon.testsupport.core.TestSupportCore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Processes server transactions for TestSupportCore on a single background thread.
 */
public class TestSupportCoreTransactionProcessor {

    private ExecutorService mExecutor;


    private TestSupportCore mCore;

    /**
     * TestSupportCore's private constructor calls this last, passing itself, after its maps are
     * set up.
     */
    public TestSupportCoreTransactionProcessor(TestSupportCore core) {
        mCore = core;
        mExecutor = Executors.newSingleThreadExecutor();
    }

}
