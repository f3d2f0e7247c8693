/*
 * Fills the three executor fields of an MShopPermissionServicePlugin from Dagger providers.
 * injectMembers checks the target for null and then sets all three fields, while each static
 * inject method sets a single field and does no null check of its own. The fields are assigned
 * directly, so they must stay visible to this class, which shares the plugin's package.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class MShopPermissionServicePlugin_MembersInjector implements MembersInjector<MShopPermissionServicePlugin> {
  private final Provider<RequestPermissionExecutor> requestPermissionExecutorProvider;

  private final Provider<IsGrantedExecutor> isGrantedExecutorProvider;

  private final Provider<IsLocationPreciseExecutor> isLocationPreciseExecutorProvider;

  public MShopPermissionServicePlugin_MembersInjector(
      Provider<RequestPermissionExecutor> requestPermissionExecutorProvider,
      Provider<IsGrantedExecutor> isGrantedExecutorProvider,
      Provider<IsLocationPreciseExecutor> isLocationPreciseExecutorProvider) {
    this.requestPermissionExecutorProvider = requestPermissionExecutorProvider;
    this.isGrantedExecutorProvider = isGrantedExecutorProvider;
    this.isLocationPreciseExecutorProvider = isLocationPreciseExecutorProvider;
  }

  public static MembersInjector<MShopPermissionServicePlugin> create(
      Provider<RequestPermissionExecutor> requestPermissionExecutorProvider,
      Provider<IsGrantedExecutor> isGrantedExecutorProvider,
      Provider<IsLocationPreciseExecutor> isLocationPreciseExecutorProvider) {
    return new MShopPermissionServicePlugin_MembersInjector(requestPermissionExecutorProvider, isGrantedExecutorProvider, isLocationPreciseExecutorProvider);
  }

  @Override
  public void injectMembers(MShopPermissionServicePlugin instance) {
    // A null plugin fails here with this message before any provider is asked for a value, so no
    // executor is created for a bad target.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Each field gets its own provider.get() call, so whether the executors are shared with other
    // code depends on the providers' scoping.
    instance.requestPermissionExecutor = requestPermissionExecutorProvider.get();
    instance.isGrantedExecutor = isGrantedExecutorProvider.get();
    instance.isLocationPreciseExecutor = isLocationPreciseExecutorProvider.get();
  }

  /**
   * Each static setter calls provider.get() every time, so calling one after injectMembers
   * replaces that field with whatever the provider returns next. A null instance fails on the
   * assignment as a plain NullPointerException rather than with the message used above.
   */
  public static void injectRequestPermissionExecutor(MShopPermissionServicePlugin instance,
      Provider<RequestPermissionExecutor> requestPermissionExecutorProvider) {
    instance.requestPermissionExecutor = requestPermissionExecutorProvider.get();
  }

  public static void injectIsGrantedExecutor(MShopPermissionServicePlugin instance,
      Provider<IsGrantedExecutor> isGrantedExecutorProvider) {
    instance.isGrantedExecutor = isGrantedExecutorProvider.get();
  }

  public static void injectIsLocationPreciseExecutor(MShopPermissionServicePlugin instance,
      Provider<IsLocationPreciseExecutor> isLocationPreciseExecutorProvider) {
    instance.isLocationPreciseExecutor = isLocationPreciseExecutorProvider.get();
  }
}
