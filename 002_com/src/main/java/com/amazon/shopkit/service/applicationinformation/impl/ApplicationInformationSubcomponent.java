package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Subcomponent(
    modules = {ApplicationInformationSubcomponentShopKitDaggerModule.class, PreloadManagerModule.class}
)
@Singleton
public interface ApplicationInformationSubcomponent {
  /**
   * Provides an instance of {@link ApplicationInformation}.
   */
  ApplicationInformation getFakeApplicationInformation();

  /** Exposes the Implementation of the Service. */
  ApplicationInformationImpl providesApplicationInformationImpl();
}
