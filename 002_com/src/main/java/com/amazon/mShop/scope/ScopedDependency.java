package com.amazon.mShop.scope;

/**
 * A dependency taken from the current scope when it is needed, not when its user is made.
 *
 * @param <T> the type of the dependency
 */
public interface ScopedDependency<T> {

    T get();
}
