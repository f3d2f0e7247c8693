package com.amazon.mobile.mash.navigate;

import com.amazon.mobile.mash.error.NavigationStackError;

/**
 * This exception is thrown when a FragmentStackTransaction operation fails.
 */
public class NavigationFailedException extends Exception {

    /**
     * The message names the failing op or adjacency.
     */
    public NavigationFailedException(String name) {
        super(name);
    }

    /**
     * The message also names why the stack could not move.
     */
    public NavigationFailedException(String name, NavigationStackError error) {
        super(name + " (" + error + ")");
    }
}
