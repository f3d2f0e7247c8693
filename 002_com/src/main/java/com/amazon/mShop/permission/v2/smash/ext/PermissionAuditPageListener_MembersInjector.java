/*
 * Sets the scriptLoader and eventLogger fields of a PermissionAuditPageListener from two Dagger
 * providers. injectMembers checks the target for null and then sets both fields, while each static
 * method sets one field without that check.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import com.amazon.mShop.permission.metrics.EventLogger;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

public final class PermissionAuditPageListener_MembersInjector implements MembersInjector<PermissionAuditPageListener> {
  private final Provider<PermissionAuditScriptLoader> scriptLoaderProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public PermissionAuditPageListener_MembersInjector(
      Provider<PermissionAuditScriptLoader> scriptLoaderProvider,
      Provider<EventLogger> eventLoggerProvider) {
    this.scriptLoaderProvider = scriptLoaderProvider;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  public static MembersInjector<PermissionAuditPageListener> create(
      Provider<PermissionAuditScriptLoader> scriptLoaderProvider,
      Provider<EventLogger> eventLoggerProvider) {
    return new PermissionAuditPageListener_MembersInjector(scriptLoaderProvider, eventLoggerProvider);
  }

  @Override
  public void injectMembers(PermissionAuditPageListener instance) {
    // A null listener fails here with this message before either provider is asked for a value.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    instance.scriptLoader = scriptLoaderProvider.get();
    instance.eventLogger = eventLoggerProvider.get();
  }

  /**
   * Each call fetches a new value from the provider and overwrites the field, including one
   * already set by injectMembers.
   */
  public static void injectScriptLoader(PermissionAuditPageListener instance,
      Provider<PermissionAuditScriptLoader> scriptLoaderProvider) {
    instance.scriptLoader = scriptLoaderProvider.get();
  }

  public static void injectEventLogger(PermissionAuditPageListener instance,
      Provider<EventLogger> eventLoggerProvider) {
    instance.eventLogger = eventLoggerProvider.get();
  }
}
