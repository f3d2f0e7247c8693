/*
 * On initialization it creates one ContentDecoratorServiceImpl and registers it under the
 * ContentDecoratorService interface, the key by which callers look the service up.
 */
package com.amazon.mShop.contentdecorator;

import com.amazon.mShop.contentdecorator.service.ContentDecoratorService;
import com.amazon.mShop.serviceregistry.MShopModule;
import com.amazon.mShop.serviceregistry.ModuleContext;

/**
 * Registers the {@link ContentDecoratorService} as a platform service.
 */
public class ContentDecoratorModule implements MShopModule {

    @Override
    public void initialize(ModuleContext moduleContext) {
        moduleContext.registerPlatformService(ContentDecoratorService.class,
                new ContentDecoratorServiceImpl());
    }
}
