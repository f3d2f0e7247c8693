package com.amazon.platform.service;

/**
 * Interface describing a wrapping Lazy that can initialize the service upon requesting.
 * Using Lazy can further improve the performance by deferring the cost of initialization.
 *
 * Example for basic usage:
 * SomeServiceInterface someService = lazy.get()
 *
 * Implementors of this interface must make sure that {@code get()} is idempotent,
 * i.e. it always returns the same object on repeated invocations. Clients are permitted
 * to call {@code get()} as many times as they want.
 */
public interface Lazy<T> {

    /**
     * Gets the object this Lazy currently holds.
     */
    T get();
}
