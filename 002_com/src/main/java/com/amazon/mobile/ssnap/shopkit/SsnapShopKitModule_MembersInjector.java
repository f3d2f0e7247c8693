/*
 * Fills the eleven @Inject fields of SsnapShopKitModule that its initialize() reads after
 * injection. One provider per field is fixed at construction. injectMembers takes a value from
 * each provider in the order the fields are declared and writes it straight into the
 * package-private fields, which works because both classes share a package. The static inject
 * methods set a single field from a given provider. The injector keeps no state besides its final
 * provider references.
 */
package com.amazon.mobile.ssnap.shopkit;

import android.app.Application;

import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.mobile.ssnap.api.DispatcherImpl;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.LinkManager;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.prefetch.PrefetchManagerImpl;
import com.amazon.mobile.ssnap.startup.StartupTasksRegistration;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SsnapShopKitModule_MembersInjector implements MembersInjector<SsnapShopKitModule> {
  /**
   * Each provider field feeds the SsnapShopKitModule field with the same name minus the Provider
   * suffix; whether get() returns a shared object or a new one depends on how that provider was
   * bound.
   */
  private final Provider<Application> mApplicationProvider;

  private final Provider<Availability> mAvailabilityProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  private final Provider<LaunchManager> mLaunchManagerProvider;

  private final Provider<LinkManager> mLinkManagerProvider;

  private final Provider<DispatcherImpl> mDispatcherProvider;

  private final Provider<SsnapPlatform> mSsnapPlatformProvider;

  private final Provider<StartupTasksRegistration> mStartupTasksRegistrationProvider;

  private final Provider<WeblabRegistration> mWeblabRegistrationProvider;

  private final Provider<EventCenter> mEventCenterProvider;

  private final Provider<PrefetchManagerImpl> mPrefetchManagerProvider;

  public SsnapShopKitModule_MembersInjector(
      Provider<Application> mApplicationProvider,
      Provider<Availability> mAvailabilityProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<LaunchManager> mLaunchManagerProvider,
      Provider<LinkManager> mLinkManagerProvider,
      Provider<DispatcherImpl> mDispatcherProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider,
      Provider<StartupTasksRegistration> mStartupTasksRegistrationProvider,
      Provider<WeblabRegistration> mWeblabRegistrationProvider,
      Provider<EventCenter> mEventCenterProvider,
      Provider<PrefetchManagerImpl> mPrefetchManagerProvider) {
    // As in the factories, these null checks are active only under -ea; without it a null provider
    // is stored and fails with NullPointerException when injectMembers calls get() on it.
    assert mApplicationProvider != null;
    this.mApplicationProvider = mApplicationProvider;
    assert mAvailabilityProvider != null;
    this.mAvailabilityProvider = mAvailabilityProvider;
    assert mDebuggabilityProvider != null;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
    assert mLaunchManagerProvider != null;
    this.mLaunchManagerProvider = mLaunchManagerProvider;
    assert mLinkManagerProvider != null;
    this.mLinkManagerProvider = mLinkManagerProvider;
    assert mDispatcherProvider != null;
    this.mDispatcherProvider = mDispatcherProvider;
    assert mSsnapPlatformProvider != null;
    this.mSsnapPlatformProvider = mSsnapPlatformProvider;
    assert mStartupTasksRegistrationProvider != null;
    this.mStartupTasksRegistrationProvider = mStartupTasksRegistrationProvider;
    assert mWeblabRegistrationProvider != null;
    this.mWeblabRegistrationProvider = mWeblabRegistrationProvider;
    assert mEventCenterProvider != null;
    this.mEventCenterProvider = mEventCenterProvider;
    assert mPrefetchManagerProvider != null;
    this.mPrefetchManagerProvider = mPrefetchManagerProvider;
  }

  /**
   * Static counterpart of the constructor that returns the MembersInjector interface; it adds no
   * checks beyond the constructor's asserts.
   */
  public static MembersInjector<SsnapShopKitModule> create(
      Provider<Application> mApplicationProvider,
      Provider<Availability> mAvailabilityProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<LaunchManager> mLaunchManagerProvider,
      Provider<LinkManager> mLinkManagerProvider,
      Provider<DispatcherImpl> mDispatcherProvider,
      Provider<SsnapPlatform> mSsnapPlatformProvider,
      Provider<StartupTasksRegistration> mStartupTasksRegistrationProvider,
      Provider<WeblabRegistration> mWeblabRegistrationProvider,
      Provider<EventCenter> mEventCenterProvider,
      Provider<PrefetchManagerImpl> mPrefetchManagerProvider) {
    return new SsnapShopKitModule_MembersInjector(
        mApplicationProvider,
        mAvailabilityProvider,
        mDebuggabilityProvider,
        mLaunchManagerProvider,
        mLinkManagerProvider,
        mDispatcherProvider,
        mSsnapPlatformProvider,
        mStartupTasksRegistrationProvider,
        mWeblabRegistrationProvider,
        mEventCenterProvider,
        mPrefetchManagerProvider);
  }

  @Override
  public void injectMembers(SsnapShopKitModule instance) {
    // Unlike the asserts, this null check always runs, so injecting into null fails at once with a
    // clear message rather than at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get() runs once per injectMembers call, in field order. If one provider
    // throws, the fields before it are already set and those after it keep their old values, which
    // can leave a module partly injected. For example, a failure in mLaunchManagerProvider leaves
    // mApplication, mAvailability and mDebuggability set and the other eight untouched.
    instance.mApplication = mApplicationProvider.get();
    instance.mAvailability = mAvailabilityProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
    instance.mLaunchManager = mLaunchManagerProvider.get();
    instance.mLinkManager = mLinkManagerProvider.get();
    instance.mDispatcher = mDispatcherProvider.get();
    instance.mSsnapPlatform = mSsnapPlatformProvider.get();
    instance.mStartupTasksRegistration = mStartupTasksRegistrationProvider.get();
    instance.mWeblabRegistration = mWeblabRegistrationProvider.get();
    instance.mEventCenter = mEventCenterProvider.get();
    instance.mPrefetchManager = mPrefetchManagerProvider.get();
  }

  /**
   * Sets only mApplication and does not check instance, so a null module throws
   * NullPointerException at the assignment; the other ten fields keep their values.
   */
  public static void injectMApplication(SsnapShopKitModule instance,
      Provider<Application> mApplicationProvider) {
    instance.mApplication = mApplicationProvider.get();
  }

  public static void injectMAvailability(SsnapShopKitModule instance,
      Provider<Availability> mAvailabilityProvider) {
    instance.mAvailability = mAvailabilityProvider.get();
  }

  /**
   * Like the other single-field setters, it overwrites any value already present, so calling it
   * after injectMembers replaces the Debuggability that initialize() and providesSsnapService
   * read.
   */
  public static void injectMDebuggability(SsnapShopKitModule instance,
      Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMLaunchManager(SsnapShopKitModule instance,
      Provider<LaunchManager> mLaunchManagerProvider) {
    instance.mLaunchManager = mLaunchManagerProvider.get();
  }

  public static void injectMLinkManager(SsnapShopKitModule instance,
      Provider<LinkManager> mLinkManagerProvider) {
    instance.mLinkManager = mLinkManagerProvider.get();
  }

  /**
   * Sets mDispatcher, the DispatcherImpl that providesSsnapService passes into SsnapServiceImpl,
   * so it must be set before that method runs.
   */
  public static void injectMDispatcher(SsnapShopKitModule instance,
      Provider<DispatcherImpl> mDispatcherProvider) {
    instance.mDispatcher = mDispatcherProvider.get();
  }

  public static void injectMSsnapPlatform(SsnapShopKitModule instance,
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    instance.mSsnapPlatform = mSsnapPlatformProvider.get();
  }

  /**
   * initialize() reads this field once, right after weblab registration, so replacing it after
   * initialize() has run does not repeat startup-task registration.
   */
  public static void injectMStartupTasksRegistration(SsnapShopKitModule instance,
      Provider<StartupTasksRegistration> mStartupTasksRegistrationProvider) {
    instance.mStartupTasksRegistration = mStartupTasksRegistrationProvider.get();
  }

  public static void injectMWeblabRegistration(SsnapShopKitModule instance,
      Provider<WeblabRegistration> mWeblabRegistrationProvider) {
    instance.mWeblabRegistration = mWeblabRegistrationProvider.get();
  }

  public static void injectMEventCenter(SsnapShopKitModule instance,
      Provider<EventCenter> mEventCenterProvider) {
    instance.mEventCenter = mEventCenterProvider.get();
  }

  /**
   * mPrefetchManager is the last constructor argument that providesSsnapService passes to
   * SsnapServiceImpl.
   */
  public static void injectMPrefetchManager(SsnapShopKitModule instance,
      Provider<PrefetchManagerImpl> mPrefetchManagerProvider) {
    instance.mPrefetchManager = mPrefetchManagerProvider.get();
  }
}
