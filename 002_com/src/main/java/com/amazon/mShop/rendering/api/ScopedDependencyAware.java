package com.amazon.mShop.rendering.api;

/**
 * A UI that takes its dependencies from the scope that creates it.
 *
 * @param <T> the type of the dependencies
 */
public interface ScopedDependencyAware<T> {

    void setDependency(T dependency);
}
