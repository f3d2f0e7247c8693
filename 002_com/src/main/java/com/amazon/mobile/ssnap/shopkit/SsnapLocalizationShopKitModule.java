package com.amazon.mobile.ssnap.shopkit;

import com.amazon.mobile.ssnap.dagger.SsnapLocalizationSubComponent;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;

/**
 * The registry module of SSNAP's localization bridge: keeps the subcomponent that fills the
 * localization module's fields.
 */
public class SsnapLocalizationShopKitModule implements ShopKitModule {

    private static SsnapLocalizationSubComponent sSubcomponent;

    @Override
    public void initialize(final ModuleContext moduleContext) {
        sSubcomponent = (SsnapLocalizationSubComponent) moduleContext.getSubcomponent();
    }

    /**
     * @throws IllegalStateException before the module has been initialized.
     */
    public static SsnapLocalizationSubComponent getSubcomponent() {
        if (sSubcomponent == null) {
            throw new IllegalStateException("Module has not been initialized yet");
        }
        return sSubcomponent;
    }
}
