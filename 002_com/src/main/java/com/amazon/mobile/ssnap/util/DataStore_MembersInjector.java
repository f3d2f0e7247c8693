/*
 * Dagger members injector for DataStore. It holds a provider of the Application, and both
 * injectMembers and the static injectMAppContext assign one get result to the mAppContext field
 * that DataStore uses to open its preferences.
 */
package com.amazon.mobile.ssnap.util;

import android.app.Application;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataStore_MembersInjector implements MembersInjector<DataStore> {
  private final Provider<Application> mAppContextProvider;

  public DataStore_MembersInjector(Provider<Application> mAppContextProvider) {
    this.mAppContextProvider = mAppContextProvider;
  }

  public static MembersInjector<DataStore> create(Provider<Application> mAppContextProvider) {
    return new DataStore_MembersInjector(mAppContextProvider);
  }

  @Override
  public void injectMembers(DataStore instance) {
    // A null target fails fast, before the provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppContext = mAppContextProvider.get();
  }

  public static void injectMAppContext(
      DataStore instance, Provider<Application> mAppContextProvider) {
    instance.mAppContext = mAppContextProvider.get();
  }
}
