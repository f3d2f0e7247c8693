package com.amazon.testsupport.core;

/**
 * Handles an action that a test asks the app to perform through test support.
 */
public interface TestSupportActionHandler {

    /**
     * @return The name of the action this handler performs.
     */
    String getActionName();

    /**
     * Performs the action; the handler tells the result when it is done.
     */
    void handle(TestSupportActionHandlerResult result);
}
