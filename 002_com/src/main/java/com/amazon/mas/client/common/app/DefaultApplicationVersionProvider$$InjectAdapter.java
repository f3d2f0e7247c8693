package com.amazon.mas.client.common.app;

import dagger.internal.Binding;

import javax.inject.Provider;

/**
 * A {@code Binding<DefaultApplicationVersionProvider>} implementation which satisfies
 * JIT bindings for classes with {@link javax.inject.Inject @Inject}-annotated
 * constructors.
 *
 * <p>Note: This class was generated. We strongly advise against modifying or
 * introspecting upon this source code in your application.
 */
public final class DefaultApplicationVersionProvider$$InjectAdapter extends Binding<DefaultApplicationVersionProvider> implements Provider<DefaultApplicationVersionProvider> {

  public DefaultApplicationVersionProvider$$InjectAdapter() {
    // Not a singleton; with no dependencies, it needs no attach or getDependencies.
    super("com.amazon.mas.client.common.app.DefaultApplicationVersionProvider", "members/com.amazon.mas.client.common.app.DefaultApplicationVersionProvider", false, DefaultApplicationVersionProvider.class);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<DefaultApplicationVersionProvider>}.
   */
  @Override public DefaultApplicationVersionProvider get() {
    // The adapter sits in the same package, which lets it call the package-private constructor.
    // Every call returns a new instance.
    DefaultApplicationVersionProvider result = new DefaultApplicationVersionProvider();
    return result;
  }
}
