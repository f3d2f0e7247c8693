/*
 * Supplies ApplicationInformation by calling the module's registry lookup on each get(), and it
 * rejects a null result.
 */
package com.amazon.mShop.permission.v2.di;

import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MShopPermissionServiceInternalModule_ProvidesApplicationInformationFactory
    implements Factory<ApplicationInformation> {
  private final MShopPermissionServiceInternalModule module;

  public MShopPermissionServiceInternalModule_ProvidesApplicationInformationFactory(
      MShopPermissionServiceInternalModule module) {
    // Checked only when the JVM runs with assertions enabled. Without them, a null module fails
    // later with a NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public ApplicationInformation get() {
    // A null from the lookup becomes a NullPointerException carrying this message, so consumers
    // never receive null.
    return Preconditions.checkNotNull(
        module.providesApplicationInformation(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApplicationInformation> create(
      MShopPermissionServiceInternalModule module) {
    return new MShopPermissionServiceInternalModule_ProvidesApplicationInformationFactory(module);
  }
}
