/*
 * Supplies the Context, Application and ApplicationInformation bindings as singletons by looking
 * them up when first requested, either from the ShopKit service registry or from the platform
 * instance.
 */
package com.amazon.mShop.runtimeconfig.di;

import android.app.Application;
import android.content.Context;

import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.runtimeconfig.R;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class RuntimeConfigModule {
    @Provides
    @Singleton
    public Context providesContext() {
        // This Context comes from ContextService, separately from the Application binding below.
        return getService(ContextService.class).getAppContext();
    }

    @Provides
    @Singleton
    public Application providesApplication() {
        // The cast assumes the platform's application context is the Application object itself; if
        // it isn't, this throws ClassCastException.
        return (Application) AndroidPlatform.getInstance().getApplicationContext();
    }

    @Provides
    @Singleton
    public ApplicationInformation providesApplicationInformation() {
        return getService(ApplicationInformation.class);
    }

    private <T> T getService(Class<T> clazz) {
        // Each lookup is keyed by the requested class together with this module's resource id.
        T service = ShopKitProvider.getService(clazz, R.id.RUNTIMECONFIG_SERVICE);
        return service;
    }
}
