/*
 * Fills the data manager field of a FragmentWonderlandViewPager after the fragment exists, using
 * Dagger's members-injection contract. The provider is kept but not consulted until injectMembers
 * runs, so each injection takes whatever the provider returns at that moment.
 */
package com.amazon.mShop.wonderland;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentWonderlandViewPager_MembersInjector
    implements MembersInjector<FragmentWonderlandViewPager> {
  private final Provider<WonderlandDataManager> mWonderlandDataManagerProvider;

  public FragmentWonderlandViewPager_MembersInjector(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider) {
    this.mWonderlandDataManagerProvider = mWonderlandDataManagerProvider;
  }

  public static MembersInjector<FragmentWonderlandViewPager> create(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider) {
    return new FragmentWonderlandViewPager_MembersInjector(mWonderlandDataManagerProvider);
  }

  @Override
  public void injectMembers(FragmentWonderlandViewPager instance) {
    // A null target is rejected before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mWonderlandDataManager = mWonderlandDataManagerProvider.get();
  }
}
