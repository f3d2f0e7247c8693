/*
 * Dagger factory that supplies the SecureContentValidator by calling the module's provide method
 * with a metrics helper drawn from its provider; create() builds the factory once, and each get()
 * asks the module again.
 */
package com.amazon.mobile.ssnap.internal.security;

import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the SecureContentValidator through the module on each get().
 */
public final class SecurityModule_ProvideSecureContentValidatorFactory implements Factory<SecureContentValidator> {
  private final SecurityModule module;

  /**
   * Read on every get(), so each call receives whatever helper that provider returns at that
   * moment.
   */
  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  public SecurityModule_ProvideSecureContentValidatorFactory(
      SecurityModule module, Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider) {
    this.module = module;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
  }

  @Override
  public SecureContentValidator get() {
    // If the module returned null, checkNotNull throws a NullPointerException with this message
    // instead of handing null to the graph.
    return Preconditions.checkNotNull(
        module.provideSecureContentValidator(ssnapMetricsHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SecureContentValidator> create(
      SecurityModule module, Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider) {
    return new SecurityModule_ProvideSecureContentValidatorFactory(module, ssnapMetricsHelperProvider);
  }
}
