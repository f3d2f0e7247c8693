package com.amazon.mas.client.purchaseservice;

import com.amazon.android.dagger.application.ContextModule;
import com.amazon.mas.client.deviceservice.MasDsClientModule;

import dagger.Module;
import dagger.Provides;

/**
 * Dagger module of the purchase service: the policy that permits a purchase and the decorator of
 * the purchase request that goes to the device service.
 */
@Module(
        includes = { ContextModule.class, MasDsClientModule.class },
        injects = { PurchaseService.class },
        complete = false,
        library = true
)
public class PurchaseServiceModule {

    @Provides
    public PurchasePolicy providePurchasePolicy(final DefaultPurchasePolicy impl) {
        return impl;
    }

    @Provides
    public PurchaseRequestDecorator providePurchaseRequestDecorator() {
        return new DefaultPurchaseRequestDecorator();
    }
}
