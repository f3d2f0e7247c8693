package com.amazon.mShop.util.function;

/**
 * An action on one value.
 */
public interface Consumer<T> {

    void accept(T value);
}
