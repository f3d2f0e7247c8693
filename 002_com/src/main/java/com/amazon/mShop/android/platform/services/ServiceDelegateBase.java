package com.amazon.mShop.android.platform.services;

import android.content.Context;

/**
 * The delegate of a proxied service: the proxy calls it for each step of its lifecycle.
 * @param <T> The type of the proxy service.
 */
public abstract class ServiceDelegateBase<T extends Context> {

    /**
     * The service that this delegate works for.
     */
    protected final T mServiceProxy;

    protected ServiceDelegateBase(T serviceProxy) {
        mServiceProxy = serviceProxy;
    }

    /**
     * Called when the service is created.
     */
    public abstract void onCreate_impl();

    /**
     * Called when the service is destroyed.
     */
    public abstract void onDestroy_impl();
}
