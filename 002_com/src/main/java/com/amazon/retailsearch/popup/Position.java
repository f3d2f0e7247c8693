package com.amazon.retailsearch.popup;

/**
 * Position of popup contents
 */
public enum Position {
    /**
     * Constants are matched by their declaration order, so reordering them changes every ordinal()
     * value.
     */
    BELOW_LEFT,
    BELOW_CENTER
}
