package com.amazon.mShop.menu.rdc.attributes;

import dagger.internal.Factory;

/**
 * Creates a new ProdAppAttributeEvaluators every time get() is called.
 */
public enum ProdAppAttributeEvaluators_Factory implements Factory<ProdAppAttributeEvaluators> {
  INSTANCE;

  @Override
  public ProdAppAttributeEvaluators get() {
    return new ProdAppAttributeEvaluators();
  }

  public static Factory<ProdAppAttributeEvaluators> create() {
    return INSTANCE;
  }
}
