/*
 * Dagger singleton component that builds the permission object graph from two modules and fills
 * the @Inject members of each listed class when that object passes itself to the matching inject
 * method. Two different classes share the name MShopPermissionServicePlugin, so the second one is
 * written with its full package. Objects that are not injected can fetch the graph's
 * PermissionServiceInternal through the getter.
 */
package com.amazon.mShop.permission.di;

import com.amazon.mShop.permission.MShopPermissionShopKitModule;
import com.amazon.mShop.permission.smash.ext.MShopPermissionServicePlugin;
import com.amazon.mShop.permission.v2.MShopPermissionService;
import com.amazon.mShop.permission.v2.PermissionServiceInternal;
import com.amazon.mShop.permission.v2.di.MShopPermissionServiceInternalModule;
import com.amazon.mShop.permission.v2.smash.ext.PermissionAuditPageListener;
import com.amazon.mShop.permission.v2.ssnap.InternalPermissionServiceSSNAPModule;
import com.amazon.mShop.permission.v2.startup.PermissionStartupListener;
import com.amazon.mShop.permission.v2.storage.PermissionCheckerImpl;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = {MShopPermissionInternalModule.class, MShopPermissionServiceInternalModule.class})
@Singleton
public interface MShopPermissionComponent {

    void inject(MShopPermissionShopKitModule p);

    void inject(MShopPermissionService p);

    void inject(InternalPermissionServiceSSNAPModule p);

    void inject(MShopPermissionServicePlugin p);

    void inject(com.amazon.mShop.permission.v2.smash.ext.MShopPermissionServicePlugin p);

    void inject(PermissionAuditPageListener p);

    void inject(PermissionStartupListener p);

    void inject(PermissionCheckerImpl p);

    // Gives the component's single graph instance of PermissionServiceInternal to code outside the
    // injected classes.
    PermissionServiceInternal getPermissionService();
}
