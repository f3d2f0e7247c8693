/*
 * Dagger Factory for IsGrantedExecutor: each get call builds a new executor from three providers,
 * then passes it through a MembersInjector before returning it.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.PermissionServiceInternal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class IsGrantedExecutor_Factory implements Factory<IsGrantedExecutor> {
  /**
   * Applied after construction, so any member injection the injector does runs on an object whose
   * constructor has already finished.
   */
  private final MembersInjector<IsGrantedExecutor> isGrantedExecutorMembersInjector;

  private final Provider<PermissionRequestParser> permissionRequestParserProvider;

  private final Provider<PermissionServiceInternal> mPermissionServiceProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public IsGrantedExecutor_Factory(MembersInjector<IsGrantedExecutor> isGrantedExecutorMembersInjector, Provider<PermissionRequestParser> permissionRequestParserProvider, Provider<PermissionServiceInternal> mPermissionServiceProvider, Provider<EventLogger> eventLoggerProvider) {
    this.isGrantedExecutorMembersInjector = isGrantedExecutorMembersInjector;
    this.permissionRequestParserProvider = permissionRequestParserProvider;
    this.mPermissionServiceProvider = mPermissionServiceProvider;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public IsGrantedExecutor get() {
    // MembersInjectors.injectMembers runs the injector on the new executor and returns that same
    // instance. The providers are asked in constructor order: parser, permission service, event
    // logger.
    return MembersInjectors.injectMembers(isGrantedExecutorMembersInjector, new IsGrantedExecutor(permissionRequestParserProvider.get(), mPermissionServiceProvider.get(), eventLoggerProvider.get()));
  }

  /**
   * Wraps the injector and providers without calling them, so every executor comes from get.
   */
  public static Factory<IsGrantedExecutor> create(MembersInjector<IsGrantedExecutor> isGrantedExecutorMembersInjector, Provider<PermissionRequestParser> permissionRequestParserProvider, Provider<PermissionServiceInternal> mPermissionServiceProvider, Provider<EventLogger> eventLoggerProvider) {
    return new IsGrantedExecutor_Factory(isGrantedExecutorMembersInjector, permissionRequestParserProvider, mPermissionServiceProvider, eventLoggerProvider);
  }
}
