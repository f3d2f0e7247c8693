/*
 * Supplies a NexusEventRecorder to Dagger by passing a Context from the provider to the module's
 * providesRecorderConfig on each get(), with no caching between calls.
 */
package com.amazon.mShop.permission.v2.di;

import android.content.Context;

import com.amazon.client.metrics.nexus.NexusEventRecorder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MShopPermissionServiceInternalModule_ProvidesRecorderConfigFactory
	implements Factory<NexusEventRecorder> {
  private final MShopPermissionServiceInternalModule module;
  
  private final Provider<Context> contextProvider;
  
  public MShopPermissionServiceInternalModule_ProvidesRecorderConfigFactory(
	  MShopPermissionServiceInternalModule module,
	  Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }
  
  @Override public NexusEventRecorder get() {    
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // returns null, so callers never receive null.
    return Preconditions.checkNotNull(
        module.providesRecorderConfig(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<NexusEventRecorder> create(
	  MShopPermissionServiceInternalModule module,
	  Provider<Context> contextProvider) {  
    // Static counterpart of the constructor; it adds no checks of its own.
    return new MShopPermissionServiceInternalModule_ProvidesRecorderConfigFactory(module, contextProvider);
  }
}
