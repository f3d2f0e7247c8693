/*
 * Dagger factory held as one enum constant; each get builds a new Builder, and create casts that
 * raw constant to the requested generic type.
 */
package com.amazon.client.metrics.nexus;

import dagger.internal.Factory;

public enum CustomClassThroughReflectionProvider_Builder_Factory
    implements Factory<CustomClassThroughReflectionProvider.Builder> {
  INSTANCE;

  @Override
  public CustomClassThroughReflectionProvider.Builder get() {
    return new CustomClassThroughReflectionProvider.Builder();
  }

  public static <T> Factory<CustomClassThroughReflectionProvider.Builder<T>> create() {
    return (Factory) INSTANCE;
  }
}
