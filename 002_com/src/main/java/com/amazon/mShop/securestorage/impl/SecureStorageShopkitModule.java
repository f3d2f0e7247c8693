/*
 * Exposes one SecureStorageFactoryImpl as the SecureStorageFactory service. initialize fills the
 * injected field from the secure-storage component. The provider method then wraps that field in a
 * ShopKit service provider.
 */
package com.amazon.mShop.securestorage.impl;

import com.amazon.mShop.securestorage.api.SecureStorageFactory;
import com.amazon.mShop.securestorage.config.SecureStorageComponentProvider;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A ShopKitModule for SecureStorage's {@link SecureStorageFactory}.
 */
@dagger.Module
public class SecureStorageShopkitModule implements ShopKitModule {

  @Inject
  SecureStorageFactoryImpl secureStorageFactory;

  @Override
  public void initialize(ModuleContext moduleContext) {
    // This must run before providesSecureStorageFactory is used; otherwise the wrapped factory is
    // null.
    SecureStorageComponentProvider.getComponent().inject(this);
  }

  @Provides
  @Singleton
  public ShopKitServiceProvider<SecureStorageFactory> providesSecureStorageFactory() {
    // The field's value is captured when this method runs. Under @Singleton that happens once per
    // component, so a later re-injection is not reflected.
    return new ShopKitServiceProviderBase<>(SecureStorageFactory.class, secureStorageFactory);
  }
}
