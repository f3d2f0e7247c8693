/*
 * Stateless enum singleton factory: create() always returns INSTANCE, and each get() builds a new
 * AttributeEvaluatorService with no arguments.
 */
package com.amazon.mShop.menu.rdc.attributes;

import dagger.internal.Factory;

public enum AttributeEvaluatorService_Factory implements Factory<AttributeEvaluatorService> {
  INSTANCE;

  @Override
  public AttributeEvaluatorService get() {
    return new AttributeEvaluatorService();
  }

  public static Factory<AttributeEvaluatorService> create() {
    return INSTANCE;
  }
}
