package com.amazon.shopkit.runtime.internal;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

/**
 * Provides an optional service that this app doesn't have: every call gives null.
 * @param <T> The service type.
 */
public final class EmptyShopKitServiceProvider<T> implements ShopKitServiceProvider<T> {

    @Override
    public T get(ModuleInformation callerInfo) {
        return null;
    }
}
