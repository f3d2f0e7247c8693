/*
 * Turns the module's providesModuleInformation method into a Dagger Factory that checks for null.
 */
package com.amazon.mShop.iss.impl.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchSuggestionsComponentShopKitDaggerModule_ProvidesModuleInformationFactory
    implements Factory<ModuleInformation> {
  private final SearchSuggestionsComponentShopKitDaggerModule module;

  public SearchSuggestionsComponentShopKitDaggerModule_ProvidesModuleInformationFactory(
      SearchSuggestionsComponentShopKitDaggerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    // Nothing is cached here, so each get builds a new ModuleInformationImpl. A null result raises
    // a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesModuleInformation(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(
      SearchSuggestionsComponentShopKitDaggerModule module) {
    return new SearchSuggestionsComponentShopKitDaggerModule_ProvidesModuleInformationFactory(
        module);
  }
}
