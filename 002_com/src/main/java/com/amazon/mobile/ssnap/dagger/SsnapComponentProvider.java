package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.google.common.base.Preconditions;

/**
 * Gives the classes that Dagger does not make the SSNAP component, to fill their fields from.
 */
public final class SsnapComponentProvider {

    private SsnapComponentProvider() {
    }

    public static SsnapComponentProvider create() {
        return new SsnapComponentProvider();
    }

    /**
     * @return the subcomponent that the SSNAP module received when it was initialized.
     * @throws NullPointerException when the SSNAP module has not been initialized.
     */
    public SsnapFramework getComponent() {
        return Preconditions.checkNotNull(SsnapShopKitModule.getSubcomponent(),
                "The SSNAP module has not been initialized.");
    }
}
