/*
 * Turns the module's providesModuleInformation method into a Factory that calls it again on every
 * get and rejects a null result with a NullPointerException.
 */
package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchEntryComponentShopKitDaggerModule_ProvidesModuleInformationFactory implements Factory<ModuleInformation> {
  private final SearchEntryComponentShopKitDaggerModule module;

  public SearchEntryComponentShopKitDaggerModule_ProvidesModuleInformationFactory(SearchEntryComponentShopKitDaggerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    // get keeps no copy of the result, so sharing a single ModuleInformation depends on a caching
    // wrapper placed around this factory.
    return Preconditions.checkNotNull(module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(SearchEntryComponentShopKitDaggerModule module) {
    return new SearchEntryComponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
  }
}
