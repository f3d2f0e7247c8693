/*
 * ShopKit module for fling. initialize keeps the context's subcomponent in a static field that
 * getSubcomponent returns, and the nested Test class can set that field directly.
 */
package com.amazon.mShop.fling;

import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;

@dagger.Module
public class FlingShopKitModule implements ShopKitModule {

    private static FlingSubComponent flingSubComponent;

    /**
     * Throws IllegalStateException until initialize or Test.setSubComponent has set the field.
     */
    public static FlingSubComponent getSubcomponent() {
        if (null == flingSubComponent) {
            throw new IllegalStateException("Module not initialized yet.");
        }
        return flingSubComponent;
    }

    @Override
    public void initialize(ModuleContext moduleContext) {
        flingSubComponent = (FlingSubComponent) moduleContext.getSubcomponent();
    }

    public static class Test {
        public static void setSubComponent(FlingSubComponent flingComponent) {
            FlingShopKitModule.flingSubComponent = flingComponent;
        }
    }
}
