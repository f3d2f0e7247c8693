/*
 * Fills the injectable field of NotificationView. create wraps a PushActionCreator provider, and
 * injectMembers rejects null and then assigns the provider's result to mPushActionCreator.
 */
package com.amazon.traffic.automation.notification.view;

import com.amazon.traffic.automation.notification.pushaction.creator.PushActionCreator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationView_MembersInjector implements MembersInjector<NotificationView> {
  private final Provider<PushActionCreator> mPushActionCreatorProvider;

  public NotificationView_MembersInjector(Provider<PushActionCreator> mPushActionCreatorProvider) {
    this.mPushActionCreatorProvider = mPushActionCreatorProvider;
  }

  public static MembersInjector<NotificationView> create(
      Provider<PushActionCreator> mPushActionCreatorProvider) {
    return new NotificationView_MembersInjector(mPushActionCreatorProvider);
  }

  @Override
  public void injectMembers(NotificationView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked once for each injected view, so each view holds whatever instance the
    // provider returns.
    instance.mPushActionCreator = mPushActionCreatorProvider.get();
  }
}
