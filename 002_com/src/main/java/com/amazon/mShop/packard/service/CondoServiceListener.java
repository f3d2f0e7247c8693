package com.amazon.mShop.packard.service;

import retrofit2.Response;

/**
 * Answer of one Condo service call, on the main thread.
 */
public interface CondoServiceListener<T> {
    void onResponse(Response<T> response);

    void onFailure(Throwable t);
}
