/*
 * Dagger factory for PermissionAuditScriptLoader. On each get it takes a context and an event
 * logger from their providers and passes them to the module's providePermissionAuditScriptLoader.
 * A null result from the module is turned into a NullPointerException instead of being handed on.
 */
package com.amazon.mShop.permission.v2.di;

import android.content.Context;

import com.amazon.mShop.permission.metrics.EventLogger;
import com.amazon.mShop.permission.v2.smash.ext.PermissionAuditScriptLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MShopPermissionServiceInternalModule_ProvidePermissionAuditScriptLoaderFactory implements Factory<PermissionAuditScriptLoader> {
  /**
   * The module instance owns the provides method, and the factory only forwards to it.
   */
  private final MShopPermissionServiceInternalModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventLogger> eventLoggerProvider;

  public MShopPermissionServiceInternalModule_ProvidePermissionAuditScriptLoaderFactory(MShopPermissionServiceInternalModule module, Provider<Context> contextProvider, Provider<EventLogger> eventLoggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.eventLoggerProvider = eventLoggerProvider;
  }

  @Override
  public PermissionAuditScriptLoader get() {
    // Both providers are asked on every call, before the module method runs, and the factory
    // caches nothing.
    return Preconditions.checkNotNull(module.providePermissionAuditScriptLoader(contextProvider.get(), eventLoggerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionAuditScriptLoader> create(MShopPermissionServiceInternalModule module, Provider<Context> contextProvider, Provider<EventLogger> eventLoggerProvider) {
    return new MShopPermissionServiceInternalModule_ProvidePermissionAuditScriptLoaderFactory(module, contextProvider, eventLoggerProvider);
  }
}
