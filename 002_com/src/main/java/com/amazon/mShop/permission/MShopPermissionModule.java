/*
 * Plugs the permission feature into the service registry: initialize hands a new
 * MShopPermissionService to the module context under the PermissionService interface.
 */
package com.amazon.mShop.permission;

import com.amazon.mShop.permission.service.PermissionService;
import com.amazon.mShop.serviceregistry.MShopModule;
import com.amazon.mShop.serviceregistry.ModuleContext;

/**
 * Registers the {@link PermissionService} as a platform service.
 */
public class MShopPermissionModule implements MShopModule {

    @Override
    public void initialize(ModuleContext moduleContext) {
        moduleContext.registerPlatformService(PermissionService.class, new MShopPermissionService());
    }
}
