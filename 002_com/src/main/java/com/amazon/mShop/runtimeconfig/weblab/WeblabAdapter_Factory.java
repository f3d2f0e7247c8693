/*
 * The single enum constant is the factory; create always returns it, while get builds a fresh
 * WeblabAdapter each time.
 */
package com.amazon.mShop.runtimeconfig.weblab;

import dagger.internal.Factory;

public enum WeblabAdapter_Factory implements Factory<WeblabAdapter> {
  INSTANCE;

  @Override
  public WeblabAdapter get() {  
    return new WeblabAdapter();
  }

  public static Factory<WeblabAdapter> create() {  
      return INSTANCE;
  }
}
