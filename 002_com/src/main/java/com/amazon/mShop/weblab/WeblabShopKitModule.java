package com.amazon.mShop.weblab;

import com.amazon.platform.extension.ExtensionException;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;

@dagger.Module
public class WeblabShopKitModule implements ShopKitModule {

    /**
     * Set only by initialize, so it stays null until the ShopKit platform calls initialize; until
     * then getSubcomponent throws.
     */
    private static WeblabSubComponent weblabSubComponent;


    /**
     * @return WeblabSubComponent
     * @throws IllegalStateException if WeblabShopKitModule is not initialized yet. So make sure ShopKitPlatform have been initialized
     */
    public static WeblabSubComponent getSubcomponent(){
        if(weblabSubComponent != null){
            return weblabSubComponent;
        }else {
            throw new IllegalStateException("Weblab module not initialized yet.");
        }
    }

    @Override
    public void initialize(ModuleContext moduleContext) {
        // Assigned before the controller call, so getSubcomponent already succeeds while
        // initializeShopkitAndAttributes runs.
        weblabSubComponent = (WeblabSubComponent) moduleContext.getSubcomponent();
        try {
            // Once the ShopKit platform is initialized, let the weblab client pick up the
            // ShopKit services and app attributes
            RedstoneWeblabController.getInstance().initializeShopkitAndAttributes();
        } catch (ExtensionException e) {
            // Rethrown unchecked, so initialize fails outright instead of returning normally after
            // the client setup did not complete.
            throw new RuntimeException("WeblabShopkitModule initialization failed", e);

        }
    }
}
