/*
 * Sets WeblabTaskRegistration's package-visible mStartupTaskService field from a Provider, calling
 * get() once per injection.
 */
package com.amazon.mShop.metrics.nexus.weblab;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WeblabTaskRegistration_MembersInjector implements MembersInjector<WeblabTaskRegistration> {
  private final Provider<StartupTaskService> mStartupTaskServiceProvider;

  public WeblabTaskRegistration_MembersInjector(Provider<StartupTaskService> mStartupTaskServiceProvider) {  
    // Only checked when assertions are enabled; otherwise a null provider fails later, at get().
    assert mStartupTaskServiceProvider != null;
    this.mStartupTaskServiceProvider = mStartupTaskServiceProvider;
  }

  public static MembersInjector<WeblabTaskRegistration> create(Provider<StartupTaskService> mStartupTaskServiceProvider) {  
      return new WeblabTaskRegistration_MembersInjector(mStartupTaskServiceProvider);
  }

  @Override
  public void injectMembers(WeblabTaskRegistration instance) {  
    // Rejects a null instance up front with a clear message instead of failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mStartupTaskService = mStartupTaskServiceProvider.get();
  }

  /**
   * Unlike injectMembers, this has no null check, so a null instance throws NullPointerException
   * on the field write.
   */
  public static void injectMStartupTaskService(WeblabTaskRegistration instance, Provider<StartupTaskService> mStartupTaskServiceProvider) {  
    instance.mStartupTaskService = mStartupTaskServiceProvider.get();
  }
}
