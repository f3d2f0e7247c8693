package com.amazon.mobile.mash.navigate;

/**
 * This exception is thrown when a FragmentStackTransaction operation fails.
 */
public class NavigationFailedException extends Exception {

    /**
     * Package-private, so only navigation code in this package raises it. The message names the
     * failing op or adjacency.
     */
    NavigationFailedException(String name) {
        super(name);
    }
}
