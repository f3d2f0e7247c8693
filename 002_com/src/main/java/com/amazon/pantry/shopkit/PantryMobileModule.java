package com.amazon.pantry.shopkit;

import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.google.common.base.Preconditions;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * ShopKit module of the pantry features. It keeps its subcomponent so pantry views, which have no
 * ModuleContext, can reach the services it gives.
 */
@dagger.Module
public class PantryMobileModule implements ShopKitModule {

    private static PantryMobileSubcomponent sSubcomponent;

    @Override
    @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    public void initialize(final ModuleContext moduleContext) {
        sSubcomponent = (PantryMobileSubcomponent) moduleContext.getSubcomponent();
    }

    /**
     * Throws IllegalStateException if called before initialize has run.
     */
    public static PantryMobileSubcomponent getSubcomponent() {
        Preconditions.checkState(sSubcomponent != null, "This module has not been initialized yet!");
        return sSubcomponent;
    }
}
