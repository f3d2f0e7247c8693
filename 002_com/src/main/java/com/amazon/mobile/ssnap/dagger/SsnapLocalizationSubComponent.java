/*
 * Dagger subcomponent that fills the injected fields of a LocalizationModule from the bindings of
 * the shop-kit module it lists.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.modules.LocalizationModule;
import com.amazon.mobile.ssnap.shopkit.SsnapLocalizationSubComponentShopKitDaggerModule;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Subcomponent(modules = {SsnapLocalizationSubComponentShopKitDaggerModule.class})
@Singleton
public interface SsnapLocalizationSubComponent {
    void inject(final LocalizationModule localizationModule);
}
