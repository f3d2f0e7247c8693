/*
 * Dagger factory whose single enum instance creates a new RDCDebugService on every get call.
 */
package com.amazon.mShop.menu.rdc.debug;

import dagger.internal.Factory;

public enum  RDCDebugService_Factory implements Factory<RDCDebugService> {
    INSTANCE;

    @Override
    public RDCDebugService get() {
        return new RDCDebugService();
    }

    public static Factory<RDCDebugService> create() {
        return INSTANCE;
    }

}
