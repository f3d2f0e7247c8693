/*
 * Supplies the PermissionRequestParser, which the module constructs with no inputs, so every get()
 * yields a fresh SMASHPermissionRequestParser.
 */
package com.amazon.mShop.permission.v2.di;

import com.amazon.mShop.permission.v2.smash.ext.PermissionRequestParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MShopPermissionServiceInternalModule_ProvidesPermissionRequestParserFactory
    implements Factory<PermissionRequestParser> {
  private final MShopPermissionServiceInternalModule module;

  public MShopPermissionServiceInternalModule_ProvidesPermissionRequestParserFactory(
      MShopPermissionServiceInternalModule module) {
    // Active only under enabled assertions.
    assert module != null;
    this.module = module;
  }

  @Override
  public PermissionRequestParser get() {
    // The module never returns null here, so this check can only fail if that method changes.
    return Preconditions.checkNotNull(
        module.providesPermissionRequestParser(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionRequestParser> create(
      MShopPermissionServiceInternalModule module) {
    return new MShopPermissionServiceInternalModule_ProvidesPermissionRequestParserFactory(module);
  }
}
