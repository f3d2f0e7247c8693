/*
 * Supplies the OkHttpClient binding by calling NetworkModule.provideNetworkClient with whatever
 * application the provider returns at that moment. Nothing here stores the client, so each get
 * builds a new one unless a scoping wrapper such as DoubleCheck sits around this factory.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideNetworkClientFactory
    implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Application> applicationProvider;

  public NetworkModule_ProvideNetworkClientFactory(
      NetworkModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public OkHttpClient get() {
    // A null client fails here with NullPointerException instead of reaching the consumer.
    return Preconditions.checkNotNull(
        module.provideNetworkClient(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<Application> applicationProvider) {
    return new NetworkModule_ProvideNetworkClientFactory(module, applicationProvider);
  }
}
