/*
 * Fills the secureStorageFactory field of an already built SecureStorageShopkitModule. The value
 * comes from a single provider, fixed once by create or the constructor and reused on each
 * injectMembers call.
 */
package com.amazon.mShop.securestorage.impl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SecureStorageShopkitModule_MembersInjector implements MembersInjector<SecureStorageShopkitModule> {
  private final Provider<SecureStorageFactoryImpl> secureStorageFactoryProvider;

  public SecureStorageShopkitModule_MembersInjector(Provider<SecureStorageFactoryImpl> secureStorageFactoryProvider) {  
    assert secureStorageFactoryProvider != null;
    this.secureStorageFactoryProvider = secureStorageFactoryProvider;
  }

  public static MembersInjector<SecureStorageShopkitModule> create(Provider<SecureStorageFactoryImpl> secureStorageFactoryProvider) {  
    return new SecureStorageShopkitModule_MembersInjector(secureStorageFactoryProvider);
  }

  @Override
  public void injectMembers(SecureStorageShopkitModule instance) {  
    // A null target is rejected up front with a clear message, before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This overwrites any earlier value. Each call asks the provider again, and its scope decides
    // whether the instance is new or shared.
    instance.secureStorageFactory = secureStorageFactoryProvider.get();
  }
}
