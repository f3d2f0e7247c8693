/*
 * Supplies the eventLogger field of PermissionCheckerImpl, the one member it takes by field
 * injection instead of through its constructor, from a Dagger provider. injectMembers checks the
 * instance for null first, then assigns the provider's current value. injectEventLogger does only
 * the assignment, using a provider the caller gives.
 */
package com.amazon.mShop.permission.v2.storage;

import com.amazon.mShop.permission.metrics.EventLogger;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class PermissionCheckerImpl_MembersInjector implements MembersInjector<PermissionCheckerImpl> {
  private final Provider<EventLogger> eventLoggerProvider;

  public PermissionCheckerImpl_MembersInjector(Provider<EventLogger> eventLoggerProvider) {
    this.eventLoggerProvider = eventLoggerProvider;
  }

  public static MembersInjector<PermissionCheckerImpl> create(
      Provider<EventLogger> eventLoggerProvider) {
    return new PermissionCheckerImpl_MembersInjector(eventLoggerProvider);
  }

  @Override
  public void injectMembers(PermissionCheckerImpl instance) {
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    instance.eventLogger = eventLoggerProvider.get();
  }

  public static void injectEventLogger(PermissionCheckerImpl instance,
      Provider<EventLogger> eventLoggerProvider) {
    instance.eventLogger = eventLoggerProvider.get();
  }
}
