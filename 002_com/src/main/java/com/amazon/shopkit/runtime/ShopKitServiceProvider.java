package com.amazon.shopkit.runtime;

/**
 * Provides a ShopKit service to the modules that consume it.
 * @param <T> The service type.
 */
public interface ShopKitServiceProvider<T> extends DynamicServiceProvider<T> {
}
