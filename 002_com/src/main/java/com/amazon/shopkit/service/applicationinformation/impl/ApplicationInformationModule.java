/*
 * Registers the ApplicationInformation service with ShopKit. initialize() stores the subcomponent
 * from the module context in a static field, and the provider method builds a
 * ShopKitServiceProvider around that subcomponent's implementation. Both the provider method and
 * getSubcomponent() depend on initialize() having run first.
 */
package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module to be used by other modules to access the ApplicationInformation service
 * Contains the ShopKit specific dagger setup code.
 */
@dagger.Module
public class ApplicationInformationModule implements ShopKitModule {

  /**
   * Static, so a call to initialize on any instance sets the subcomponent for every user of the
   * class.
   */
  private static ApplicationInformationSubcomponent sSubcomponent;

  @Provides @Singleton public ShopKitServiceProvider<ApplicationInformation>
  providesApplicationInformation() {
    // Calling this before initialize() throws NullPointerException, because the subcomponent is
    // still null.
    return new ShopKitServiceProviderBase<>(ApplicationInformation.class,
        sSubcomponent.providesApplicationInformationImpl());
  }

  @Override public void initialize(ModuleContext context) {
    sSubcomponent = (ApplicationInformationSubcomponent) context.getSubcomponent();
  }

  public static ApplicationInformationSubcomponent getSubcomponent() {
    // Fails with a clear message instead of returning null while the module is uninitialized.
    if (sSubcomponent == null) {
      throw new IllegalStateException("This module has not been initialized yet!");
    }

    return sSubcomponent;
  }
}
