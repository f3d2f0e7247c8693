/*
 * Builds IsLocationPreciseExecutor instances for Dagger. Each get() pulls one value from each of
 * three providers, passes them to the executor's constructor, then runs the members injector over
 * the new object. The static create() only wraps its four arguments in a new factory, so nothing
 * is built until get() is called.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.PermissionServiceInternal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class IsLocationPreciseExecutor_Factory implements Factory<IsLocationPreciseExecutor> {
  /**
   * Applied after construction, so any field injection it does sees an executor that already holds
   * its parser, service and logger.
   */
  private final MembersInjector<IsLocationPreciseExecutor> isLocationPreciseExecutorMembersInjector;

  private final Provider<PermissionRequestParser> permissionRequestParserProvider;

  private final Provider<PermissionServiceInternal> mPermissionServiceProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public IsLocationPreciseExecutor_Factory(
      MembersInjector<IsLocationPreciseExecutor> isLocationPreciseExecutorMembersInjector,
      Provider<PermissionRequestParser> permissionRequestParserProvider,
      Provider<PermissionServiceInternal> mPermissionServiceProvider,
      Provider<EventLogger> eventLoggerProvider) {
    this.isLocationPreciseExecutorMembersInjector = isLocationPreciseExecutorMembersInjector;
    this.permissionRequestParserProvider = permissionRequestParserProvider;
    this.mPermissionServiceProvider = mPermissionServiceProvider;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public IsLocationPreciseExecutor get() {
    // Each call asks every provider again, so whether callers share one parser, service or logger
    // depends on how those providers are scoped, not on this factory. The argument order must
    // match the executor's constructor: parser, service, then logger.
    return MembersInjectors.injectMembers(isLocationPreciseExecutorMembersInjector, new IsLocationPreciseExecutor(permissionRequestParserProvider.get(), mPermissionServiceProvider.get(), eventLoggerProvider.get()));
  }

  public static Factory<IsLocationPreciseExecutor> create(
      MembersInjector<IsLocationPreciseExecutor> isLocationPreciseExecutorMembersInjector,
      Provider<PermissionRequestParser> permissionRequestParserProvider,
      Provider<PermissionServiceInternal> mPermissionServiceProvider,
      Provider<EventLogger> eventLoggerProvider) {
    return new IsLocationPreciseExecutor_Factory(isLocationPreciseExecutorMembersInjector, permissionRequestParserProvider, mPermissionServiceProvider, eventLoggerProvider);
  }
}
