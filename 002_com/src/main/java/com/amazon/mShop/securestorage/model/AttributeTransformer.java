package com.amazon.mShop.securestorage.model;

/**
 * Turns a feature's values into the stored form and back.
 *
 * @param <S> the stored form
 * @param <T> the type of the values
 */
public interface AttributeTransformer<S, T> {

    S convert(T value);

    T unconvert(S stored);
}
