/*
 * Dagger factory for PackardAppBarProvider held as a single enum constant; each get() builds a new
 * provider over a fresh AppBarServiceImpl.ShopKitDependencies, and create() returns that constant.
 */
package com.amazon.mShop.chrome.appbar.providers;

import com.amazon.mShop.chrome.appbar.AppBarServiceImpl;

import dagger.internal.Factory;

public enum PackardAppBarProvider_Factory implements Factory<PackardAppBarProvider> {
  INSTANCE;

  @Override
  public PackardAppBarProvider get() {  
    return new PackardAppBarProvider(new AppBarServiceImpl.ShopKitDependencies());
  }

  public static Factory<PackardAppBarProvider> create() {  
    return INSTANCE;
  }
}
