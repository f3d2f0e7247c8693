/*
 * Singleton-scoped Dagger subcomponent built from
 * AndroidAddressServiceSubcomponentShopKitDaggerModule. Its inject methods fill the injected
 * fields of LocationServices and LocationServiceProvider.
 */
package com.amazon.android.address.lib.shopkit;

import com.amazon.android.address.lib.LocationServices;
import com.amazon.android.address.lib.location.LocationServiceProvider;

import dagger.Subcomponent;

import javax.inject.Singleton;

/**
 * Subcomponent for the AndroidAddressServiceModule Module
 */
@Singleton
@Subcomponent(
  modules = {
    AndroidAddressServiceSubcomponentShopKitDaggerModule.class
  }
)
public interface AndroidAddressServiceSubcomponent {
  void inject(LocationServices instance);
  
  void inject(LocationServiceProvider instance);

}
