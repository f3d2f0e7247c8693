package com.amazon.mShop.wonderland;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Writes the data manager straight into the activity's field, so that field must stay non-private
 * and package-visible.
 */
public final class WonderlandDebugSettingsActivity_MembersInjector
    implements MembersInjector<WonderlandDebugSettingsActivity> {
  private final Provider<WonderlandDataManager> mWonderlandDataManagerProvider;

  public WonderlandDebugSettingsActivity_MembersInjector(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider) {
    this.mWonderlandDataManagerProvider = mWonderlandDataManagerProvider;
  }

  public static MembersInjector<WonderlandDebugSettingsActivity> create(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider) {
    return new WonderlandDebugSettingsActivity_MembersInjector(mWonderlandDataManagerProvider);
  }

  @Override
  public void injectMembers(WonderlandDebugSettingsActivity instance) {
    // Rejects a null activity before any provider lookup happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mWonderlandDataManager = mWonderlandDataManagerProvider.get();
  }
}
