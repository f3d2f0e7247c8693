/*
 * Stateless Dagger factory. Its single constant serves every caller, and each get returns a new
 * TestPermissionState.
 */
package com.amazon.mShop.permission.v2.storage;

import dagger.internal.Factory;

public enum TestPermissionState_Factory implements Factory<TestPermissionState> {
  INSTANCE;

  @Override
  public TestPermissionState get() {
    return new TestPermissionState();
  }

  public static Factory<TestPermissionState> create() {
    return INSTANCE;
  }
}
