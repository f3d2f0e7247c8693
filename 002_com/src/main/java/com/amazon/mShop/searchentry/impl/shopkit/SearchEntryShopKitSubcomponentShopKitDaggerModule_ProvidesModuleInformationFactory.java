/*
 * Dagger factory for the search entry module's information. Each get asks the module for a
 * ModuleInformationImpl named after the module class and leaves sharing to the component's
 * singleton scope. A null from the module raises a NullPointerException with the given message.
 */
package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchEntryShopKitSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory
    implements Factory<ModuleInformation> {
  private final SearchEntryShopKitSubcomponentShopKitDaggerModule module;

  public SearchEntryShopKitSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
      SearchEntryShopKitSubcomponentShopKitDaggerModule module) {
    // Checked only when assertions are enabled; otherwise a null module fails on the first get.
    assert module != null;
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    return Preconditions.checkNotNull(
        module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(SearchEntryShopKitSubcomponentShopKitDaggerModule module) {
    return new SearchEntryShopKitSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
  }
}
