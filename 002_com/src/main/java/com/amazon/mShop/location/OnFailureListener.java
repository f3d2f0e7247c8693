package com.amazon.mShop.location;

import javax.annotation.Nonnull;

/**
 * Receives the exception of a location service call that failed.
 *
 * @param <E> type of the exception
 */
public interface OnFailureListener<E extends Exception> {
    void onFailure(@Nonnull E exception);
}
