package com.amazon.vsearch.dagger;

import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.google.common.base.Preconditions;

/**
 * The visual search ShopKit module: it keeps the subcomponent through which the scanning modes
 * reach the app's services.
 */
@dagger.Module
public class A9VSDaggerModule implements ShopKitModule {

    private static A9VSSubcomponent sSubcomponent;

    @Override
    public void initialize(final ModuleContext moduleContext) {
        sSubcomponent = (A9VSSubcomponent) moduleContext.getSubcomponent();
    }

    /**
     * @throws IllegalStateException if ShopKit has not initialized this module yet
     */
    public static A9VSSubcomponent getSubcomponent() {
        Preconditions.checkState(sSubcomponent != null, "This module has not been initialized yet!");
        return sSubcomponent;
    }
}
