/*
 * Dagger factory that builds a RequestPermissionExecutor. Each get call takes a parser, a
 * permission service and an event logger from their providers and passes them to the constructor.
 * It then runs the members injector over the new object, so the executor's injected fields are
 * also set before it is returned.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.PermissionServiceInternal;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class RequestPermissionExecutor_Factory implements Factory<RequestPermissionExecutor> {
  private final MembersInjector<RequestPermissionExecutor> requestPermissionExecutorMembersInjector;

  private final Provider<PermissionRequestParser> permissionRequestParserProvider;

  private final Provider<PermissionServiceInternal> mPermissionServiceProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public RequestPermissionExecutor_Factory(MembersInjector<RequestPermissionExecutor> requestPermissionExecutorMembersInjector, Provider<PermissionRequestParser> permissionRequestParserProvider, Provider<PermissionServiceInternal> mPermissionServiceProvider, Provider<EventLogger> eventLoggerProvider) {
    this.requestPermissionExecutorMembersInjector = requestPermissionExecutorMembersInjector;
    this.permissionRequestParserProvider = permissionRequestParserProvider;
    this.mPermissionServiceProvider = mPermissionServiceProvider;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public RequestPermissionExecutor get() {
    // Constructor arguments are supplied first and member injection second, so the executor's
    // injected fields are not set until injectMembers returns. This factory does no caching: each
    // call constructs a new executor, and whether the dependencies are shared depends on the
    // providers it was given.
    return MembersInjectors.injectMembers(requestPermissionExecutorMembersInjector, new RequestPermissionExecutor(permissionRequestParserProvider.get(), mPermissionServiceProvider.get(), eventLoggerProvider.get()));
  }

  /**
   * Only wraps the four arguments in a new factory. No provider is queried until get is called.
   */
  public static Factory<RequestPermissionExecutor> create(MembersInjector<RequestPermissionExecutor> requestPermissionExecutorMembersInjector, Provider<PermissionRequestParser> permissionRequestParserProvider, Provider<PermissionServiceInternal> mPermissionServiceProvider, Provider<EventLogger> eventLoggerProvider) {
    return new RequestPermissionExecutor_Factory(requestPermissionExecutorMembersInjector, permissionRequestParserProvider, mPermissionServiceProvider, eventLoggerProvider);
  }
}
