/*
 * Supplies ApplicationInformation by calling RuntimeConfigModule.providesApplicationInformation on
 * every get(), with no caching.
 */
package com.amazon.mShop.runtimeconfig.di;

import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RuntimeConfigModule_ProvidesApplicationInformationFactory implements Factory<ApplicationInformation> {
  private final RuntimeConfigModule module;

  public RuntimeConfigModule_ProvidesApplicationInformationFactory(RuntimeConfigModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ApplicationInformation get() {  
    // A null from the module becomes a NullPointerException carrying this message, instead of a
    // null passed on to dependents.
    return Preconditions.checkNotNull(module.providesApplicationInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApplicationInformation> create(RuntimeConfigModule module) {  
      return new RuntimeConfigModule_ProvidesApplicationInformationFactory(module);
  }
}
