/*
 * Keeps the subcomponent that the ShopKit runtime passes in so static code can reach it.
 * initialize stores it in a static field and getSubcomponent returns it, so initialize must run
 * before any lookup.
 */
package com.fenberix.dagger;

import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.google.common.base.Preconditions;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

@dagger.Module
public class TorriFenFenbeRixModule implements ShopKitModule {

    private static TorriFenFenbeRixSubcomponent sSubcomponent;

    @Override
    @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    public void initialize(final ModuleContext moduleContext) {
        sSubcomponent = (TorriFenFenbeRixSubcomponent) moduleContext.getSubcomponent();
    }

    public static TorriFenFenbeRixSubcomponent getSubcomponent() {
        // Throws IllegalStateException if called before initialize has stored a subcomponent.
        Preconditions.checkState(sSubcomponent != null, "This module has not been initialized yet!");
        return sSubcomponent;
    }

}
