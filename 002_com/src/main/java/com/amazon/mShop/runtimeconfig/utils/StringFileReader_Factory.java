/*
 * Supplies StringFileReader objects through a single enum constant whose get builds a new reader
 * on every call.
 */
package com.amazon.mShop.runtimeconfig.utils;

import dagger.internal.Factory;

public enum StringFileReader_Factory implements Factory<StringFileReader> {
  INSTANCE;

  @Override
  public StringFileReader get() {
    return new StringFileReader();
  }

  public static Factory<StringFileReader> create() {
    return INSTANCE;
  }
}
