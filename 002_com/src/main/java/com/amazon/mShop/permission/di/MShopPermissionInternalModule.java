/*
 * Dagger module that supplies the permission component's outside dependencies. Only
 * MShopPermissionService is scoped and created here. The weblab controller, metrics factory and
 * Minerva wrapper are looked up from their global holders again on every request. The
 * MShopPermissionService here is the one in the permission package, not the v2 class that the
 * component injects.
 */
package com.amazon.mShop.permission.di;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.core.services.context.ContextService;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.permission.MShopPermissionService;
import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.platform.service.ShopKitProvider;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class MShopPermissionInternalModule {

    @Provides @Singleton
    public MShopPermissionService providesPermissionService() {
        return new MShopPermissionService();
    }

    @Provides
    public RedstoneWeblabController provideWeblabService() {
        return RedstoneWeblabController.getInstance();
    }

    @Provides
    public MetricsFactory provideMetricsFactory() {
        // The metrics factory is built from the application context, which is taken from ShopKit's
        // ContextService at request time.
        ContextService contextService = ShopKitProvider.getService(ContextService.class);
        return AndroidMetricsFactoryImpl
            .getInstance(contextService.getAppContext());
    }

    @Provides
    public MinervaWrapperService provideMinervaWrapperService() {
        return ShopKitProvider.getService(MinervaWrapperService.class);
    }
}
