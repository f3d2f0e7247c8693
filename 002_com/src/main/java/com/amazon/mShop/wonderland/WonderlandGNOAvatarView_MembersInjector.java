/*
 * Gives a WonderlandGNOAvatarView its metrics logger through Dagger members injection. The create
 * method and the constructor only keep the provider, and injectMembers assigns the result of one
 * get per call to the view's package-visible field.
 */
package com.amazon.mShop.wonderland;

import com.amazon.mShop.gno.LogMetricsUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WonderlandGNOAvatarView_MembersInjector
    implements MembersInjector<WonderlandGNOAvatarView> {
  private final Provider<LogMetricsUtil> mLogMetricsUtilProvider;

  public WonderlandGNOAvatarView_MembersInjector(
      Provider<LogMetricsUtil> mLogMetricsUtilProvider) {
    this.mLogMetricsUtilProvider = mLogMetricsUtilProvider;
  }

  /**
   * This is the same as calling the constructor, but the result is typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<WonderlandGNOAvatarView> create(
      Provider<LogMetricsUtil> mLogMetricsUtilProvider) {
    return new WonderlandGNOAvatarView_MembersInjector(mLogMetricsUtilProvider);
  }

  @Override
  public void injectMembers(WonderlandGNOAvatarView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLogMetricsUtil = mLogMetricsUtilProvider.get();
  }
}
