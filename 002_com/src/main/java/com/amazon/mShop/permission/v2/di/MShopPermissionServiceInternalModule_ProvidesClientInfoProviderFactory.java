/*
 * Supplies ClientInfoProvider instances to Dagger by calling the module's
 * providesClientInfoProvider with a Context and a DataStore drawn from the two providers on each
 * get(). Nothing is cached here, so every get() calls the module method again.
 */
package com.amazon.mShop.permission.v2.di;

import android.content.Context;

import com.amazon.mShop.permission.v2.util.ClientInfoProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MShopPermissionServiceInternalModule_ProvidesClientInfoProviderFactory
	implements Factory<ClientInfoProvider> {
  private final MShopPermissionServiceInternalModule module;
  
  private final Provider<Context> contextProvider;
  
  private final Provider<DataStore> dataStoreProvider;
  
  public MShopPermissionServiceInternalModule_ProvidesClientInfoProviderFactory(
	  MShopPermissionServiceInternalModule module,
	  Provider<Context> contextProvider,
	  Provider<DataStore> dataStoreProvider) {  
    // These asserts check only when assertions are enabled; otherwise a null argument is stored as
    // is.
    assert module != null;
    this.module = module;  
    assert contextProvider != null;
    this.contextProvider = contextProvider;  
    assert dataStoreProvider != null;
    this.dataStoreProvider = dataStoreProvider;
  }
  
  @Override public ClientInfoProvider get() {    
    // Context is fetched before DataStore. A null from the module is turned into a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.providesClientInfoProvider(contextProvider.get(), dataStoreProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
  public static Factory<ClientInfoProvider> create(
	  MShopPermissionServiceInternalModule module,
	  Provider<Context> contextProvider,
	  Provider<DataStore> dataStoreProvider) {  
    return new MShopPermissionServiceInternalModule_ProvidesClientInfoProviderFactory(module, contextProvider, dataStoreProvider);
  }
}
