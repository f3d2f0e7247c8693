package com.amazon.testsupport.core;

import com.amazon.testsupport.transaction.TestSupportCoreTransactionProcessor;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Core logic for test support. Serves as the repository for state component data, registered listeners, and action handlers.
 * <p/>
 * Implements the singleton pattern.
 */
public final class TestSupportCore {

    // Internal structure storing registered components as keys with queues of listeners as values
    private Map<String, Queue<Object>> mListenerMap;

    // The (String)JSON representation of server state
    private Map<String, String> mCoreState;

    // Map holding the registered action handlers for name spaced commands.
    // The key in this map is equal to the full qualified provider key in the repository(ie. navigation.nav-1 (navigation name spaced : nav-1 provider key)).
    private Map<String, Queue<Object>> mActionHandlersMap;

    // Handles all requests to and from the server
    private TestSupportCoreTransactionProcessor mTestSupportCoreTransactionProcessor;

    // Singleton instance of TestSupportCore
    private static TestSupportCore mSingletonInstance = null;

    private TestSupportCore() {
        // ConcurrentHashMap lets the background transaction thread and callers share these maps.
        // It rejects null keys, so getComponentState(null) throws.
        mListenerMap = new ConcurrentHashMap<String, Queue<Object>>();
        mCoreState = new ConcurrentHashMap<String, String>();
        mActionHandlersMap = new ConcurrentHashMap<String, Queue<Object>>();
        // The processor gets this core before the constructor has finished. It must not use the
        // core from its constructor.
        mTestSupportCoreTransactionProcessor = new TestSupportCoreTransactionProcessor(this);
    }

    /**
     * Synchronized so that concurrent first calls create exactly one instance. Every call takes
     * the class lock.
     */
    public static synchronized TestSupportCore getInstance() {
        if (mSingletonInstance == null) {
            mSingletonInstance = new TestSupportCore();
        }
        return mSingletonInstance;
    }

    /**
     * Returns null when no state is stored for the key.
     */
    public String getComponentState(String componentKey) {
        return mCoreState.get(componentKey);
    }

    /**
     * Registers a handler of the action it names; several handlers may share an action.
     */
    public void addTestSupportActionHandler(TestSupportActionHandler handler) {
        mActionHandlersMap.computeIfAbsent(handler.getActionName(), name -> new ConcurrentLinkedQueue<Object>())
                .add(handler);
    }

}
