package com.amazon.mShop.location;

/**
 * Receives the result of a location service call that succeeded.
 *
 * @param <T> type of the result
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
