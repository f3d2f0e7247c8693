/*
 * Supplies a SearchDataStoreInterface by handing a Context from its provider to
 * RetailSearchInternalModule.provideSearchDataStoreInterface, letting Dagger inject it wherever
 * that interface is requested.
 */
package com.amazon.retailsearch.di;

import android.content.Context;

import com.amazon.retailsearch.android.api.debug.SearchDataStoreInterface;

import dagger.internal.Factory;

import javax.annotation.Nullable;
import javax.inject.Provider;

public final class RetailSearchInternalModule_ProvideSearchDataStoreInterfaceFactory implements Factory<SearchDataStoreInterface> {
  private final RetailSearchInternalModule module;

  private final Provider<Context> contextProvider;

  public RetailSearchInternalModule_ProvideSearchDataStoreInterfaceFactory(
      RetailSearchInternalModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call fetches the Context anew and asks the module again; the result is marked Nullable,
   * so injection sites must allow null.
   */
  @Override
  @Nullable
  public SearchDataStoreInterface get() {
    return module.provideSearchDataStoreInterface(contextProvider.get());
  }

  public static Factory<SearchDataStoreInterface> create(
      RetailSearchInternalModule module, Provider<Context> contextProvider) {
    return new RetailSearchInternalModule_ProvideSearchDataStoreInterfaceFactory(module, contextProvider);
  }
}
