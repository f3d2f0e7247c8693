/*
 * Injects two fields of a MASHEventTranslator, mApplication and mEventCenter, each from its own
 * provider given at construction or through create.
 */
package com.amazon.mShop.mash.event;

import android.app.Application;

import com.amazon.mShop.eventcenter.EventCenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MASHEventTranslator_MembersInjector implements MembersInjector<MASHEventTranslator> {
  private final Provider<Application> mApplicationProvider;

  private final Provider<EventCenter> mEventCenterProvider;

  public MASHEventTranslator_MembersInjector(Provider<Application> mApplicationProvider, Provider<EventCenter> mEventCenterProvider) {  
    // These checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert mApplicationProvider != null;
    this.mApplicationProvider = mApplicationProvider;
    assert mEventCenterProvider != null;
    this.mEventCenterProvider = mEventCenterProvider;
  }

  public static MembersInjector<MASHEventTranslator> create(Provider<Application> mApplicationProvider, Provider<EventCenter> mEventCenterProvider) {  
      return new MASHEventTranslator_MembersInjector(mApplicationProvider, mEventCenterProvider);
  }

  @Override
  public void injectMembers(MASHEventTranslator instance) {  
    // A null target throws before either provider is asked, so no value is fetched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The Application is set before the EventCenter; if the second provider throws, the instance
    // keeps only mApplication.
    instance.mApplication = mApplicationProvider.get();
    instance.mEventCenter = mEventCenterProvider.get();
  }
}
