/*
 * Dagger factory for the ModuleInformation binding that delegates to
 * AndroidAddressServiceSubcomponentShopKitDaggerModule.providesModuleInformation.
 */
package com.amazon.android.address.lib.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidAddressServiceSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory
    implements Factory<ModuleInformation> {
  private final AndroidAddressServiceSubcomponentShopKitDaggerModule module;

  public AndroidAddressServiceSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
      AndroidAddressServiceSubcomponentShopKitDaggerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    // Each call runs the module method again and builds a new ModuleInformationImpl, because this
    // factory keeps no instance. A null result throws NullPointerException.
    return Preconditions.checkNotNull(
        module.providesModuleInformation(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(
      AndroidAddressServiceSubcomponentShopKitDaggerModule module) {
    return new AndroidAddressServiceSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
        module);
  }
}
