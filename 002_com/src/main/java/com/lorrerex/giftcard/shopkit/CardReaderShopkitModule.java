/*
 * Gives the card reader code static access to its Dagger subcomponent. The ShopKit runtime calls
 * initialize with a module context, whose subcomponent is cast and stored, and getSubcomponent
 * returns it to callers.
 */
package com.lorrerex.giftcard.shopkit;

import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * The module for the card reader. Holds the references to necessary ShopKit services.
 */
@dagger.Module
public class CardReaderShopkitModule implements ShopKitModule {

    /**
     * Shared by all instances; null until initialize runs, and overwritten by each later call.
     */
    static CardReaderSubcomponent sCardReaderSubcomponent;

    @SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
    @Override
    public void initialize(ModuleContext moduleContext) {
        sCardReaderSubcomponent = (CardReaderSubcomponent) moduleContext.getSubcomponent();
    }

    public static CardReaderSubcomponent getSubcomponent() {
        // A call made before initialize throws here rather than returning null.
        if (sCardReaderSubcomponent == null) {
            throw new IllegalStateException("This module has not been initialized yet!");
        }

        return sCardReaderSubcomponent;
    }
}
