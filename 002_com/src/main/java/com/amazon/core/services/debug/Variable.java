package com.amazon.core.services.debug;

/**
 * A debug variable, declared through the com.amazon.platform.core.debug extension point, whose
 * value can be set on a debug build to change how the app behaves.
 * @param <T> The type of the value.
 */
public interface Variable<T> {

    String getName();

    /**
     * @return True if a value was set for the variable.
     */
    boolean isSet();

    /**
     * @return The value that was set, else the declared default, or null if there is neither.
     */
    T getValue();
}
