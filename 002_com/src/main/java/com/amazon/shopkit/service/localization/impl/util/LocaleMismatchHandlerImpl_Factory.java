/*
 * Dagger factory for LocaleMismatchHandlerImpl: because the handler takes no arguments, create
 * returns one shared factory, and each get makes a separate handler.
 */
package com.amazon.shopkit.service.localization.impl.util;

import dagger.internal.Factory;

/**
 * Creates a new LocaleMismatchHandlerImpl on every get().
 */
public final class LocaleMismatchHandlerImpl_Factory implements Factory<LocaleMismatchHandlerImpl> {
  private static final LocaleMismatchHandlerImpl_Factory INSTANCE = new LocaleMismatchHandlerImpl_Factory();

  @Override
  public LocaleMismatchHandlerImpl get() {
    return new LocaleMismatchHandlerImpl();
  }

  public static Factory<LocaleMismatchHandlerImpl> create() {
    return INSTANCE;
  }
}
