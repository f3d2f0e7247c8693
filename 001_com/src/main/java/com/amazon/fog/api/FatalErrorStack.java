package com.amazon.fog.api;

import com.amazon.gamestreaming.api.StreamingError;
import com.amazon.gamestreaming.api.StreamingState;
import com.amazon.gamestreaming.api.errors.LibraryError;

import java.util.EmptyStackException;
import java.util.Stack;

/**
 * Singleton-esque class that wraps a StreamingState.FATAL_ERROR status with a
 * StreamingError
 */
public class FatalErrorStack {

    private FatalErrorStack() {
    }

    /**
     * This stack is static and shared by all threads. Stack synchronizes each call on its own.
     */
    private static Stack<StreamingError> fatalErrors = new Stack<StreamingError>();

    private static StateEventHandler errorHandler;

    public static synchronized void setParent(StateEventHandler parent) {
        errorHandler = parent;
    }

    /**
     * The handler is cleared only if it is still the one given, so an old owner cannot unset a
     * newer one.
     */
    public static synchronized void removeParent(StateEventHandler oldParent) {
        if (errorHandler == oldParent) {
            errorHandler = null;
        }
    }

    /**
     * Store the error and set the StreamingState of the parent to FATAL_ERROR.
     */
    public static void push(StreamingError e) {
        fatalErrors.push(e);
        // The handler is read once, so a concurrent removeParent cannot null it between the check
        // and the call.
        StateEventHandler localHandler = errorHandler;
        if (localHandler != null) {
            localHandler.setState(StreamingState.FATAL_ERROR);
        } else {
            // With no handler set, a LibraryError is pushed above the original error, so pop
            // returns it first.
            fatalErrors
                    .push(new LibraryError(
                            "FatalErrorStack: No parent set for status reporting!"));
        }
    }

    /** Pop the last error stored or null if there is none. */
    public static StreamingError pop() {
        // Returns null on an empty stack instead of throwing.
        StreamingError e = null;
        try {
            e = fatalErrors.pop();
        } catch (EmptyStackException e2) {
        }
        return e;
    }
}
