/*
 * Supplies PreloadManager.getDefault() as a singleton-scoped binding for
 * ApplicationInformationSubcomponent, which lists this module.
 */
package com.amazon.shopkit.service.applicationinformation.impl;

import com.amazon.appmanager.lib.PreloadManager;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class PreloadManagerModule {
  @Provides
  @Singleton
  public PreloadManager providesPreloadManager() {
    return PreloadManager.getDefault();
  }
}
