package com.amazon.mShop.vision.shopkit;

import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The ShopKit module of the vision common library. Holds the ShopKit services that the camera
 * entry and the vision configuration use.
 */
@dagger.Module
public class MShopAndroidVisionCommonLibModule implements ShopKitModule {

    static MShopAndroidVisionCommonLibSubcomponent sSubcomponent;

    @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    @Override
    public void initialize(ModuleContext moduleContext) {
        sSubcomponent = (MShopAndroidVisionCommonLibSubcomponent) moduleContext.getSubcomponent();
    }

    public static MShopAndroidVisionCommonLibSubcomponent getSubcomponent() {
        if (sSubcomponent == null) {
            throw new IllegalStateException("This module has not been initialized yet!");
        }
        return sSubcomponent;
    }
}
