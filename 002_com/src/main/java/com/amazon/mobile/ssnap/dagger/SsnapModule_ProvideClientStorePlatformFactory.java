/*
 * Builds ClientStorePlatform by resolving an SsnapPlatform and passing it to
 * SsnapModule.provideClientStorePlatform, throwing if the module returns null.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideClientStorePlatformFactory
    implements Factory<ClientStorePlatform> {
  private final SsnapModule module;

  private final Provider<SsnapPlatform> platformProvider;

  public SsnapModule_ProvideClientStorePlatformFactory(
      SsnapModule module, Provider<SsnapPlatform> platformProvider) {
    this.module = module;
    this.platformProvider = platformProvider;
  }

  @Override
  public ClientStorePlatform get() {
    // Each call resolves the platform provider again and creates a fresh ClientStorePlatform from
    // its name and version.
    return Preconditions.checkNotNull(
        module.provideClientStorePlatform(platformProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Forwards both references to the constructor without resolving anything.
   */
  public static Factory<ClientStorePlatform> create(
      SsnapModule module, Provider<SsnapPlatform> platformProvider) {
    return new SsnapModule_ProvideClientStorePlatformFactory(module, platformProvider);
  }
}
