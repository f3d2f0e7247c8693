package com.amazon.testsupport.core;

/**
 * Takes the end of an action performed for a test.
 */
public interface TestSupportActionHandlerResult {

    /**
     * The action is done.
     */
    void completed();
}
