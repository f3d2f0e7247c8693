/*
 * Generic supplier contract: get returns a value of type T.
 */
package com.amazon.ansel.fetch.tools.collection;

public interface Factory<T> {
    T get();
}
