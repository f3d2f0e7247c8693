/*
 * Fills ten dependency fields of an existing SsnapServiceImpl through Dagger's MembersInjector.
 * The constructor, or create, only stores the providers. injectMembers rejects a null target and
 * then calls one static inject method per field in declaration order, and each method takes its
 * provider's current value with get() and assigns it directly. Every dependency here is resolved
 * eagerly, DebugUtils included, so any failure while building the launch manager, link manager,
 * dispatcher or prefetch manager surfaces from injectMembers itself.
 */
package com.amazon.mobile.ssnap.api;

import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.DebugUtils;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.prefetch.PrefetchManagerImpl;
import com.amazon.mobile.ssnap.util.Availability;
import com.amazon.mobile.ssnap.util.SsnapPlatform;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

/**
 * The assignments go straight into SsnapServiceImpl's fields, so those fields must stay
 * non-private and visible from this package.
 */
public final class SsnapServiceImpl_MembersInjector implements MembersInjector<SsnapServiceImpl> {
  private final Provider<Availability> mAvailabilityProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  private final Provider<LaunchManager> mLaunchManagerProvider;

  private final Provider<LinkManager> mLinkManagerProvider;

  /**
   * The dispatcher and prefetch manager are requested as the concrete classes DispatcherImpl and
   * PrefetchManagerImpl, so the bindings must supply those exact types rather than an interface.
   */
  private final Provider<DispatcherImpl> mDispatcherProvider;

  private final Provider<SsnapPlatform> mSsnapPlatformProvider;

  private final Provider<PrefetchManagerImpl> mPrefetchManagerProvider;

  private final Provider<DebugSettings> mDebugSettingsProvider;

  private final Provider<DebugUtils> mDebugUtilsProvider;

  /**
   * The provider's type is SsnapFeatureLifecycleListener but it feeds the field
   * mDefaultLifecycleListener; it is the same binding type that LaunchManagerImpl's injector
   * writes into mSsnapFeatureLifecycleListener, and whether both receive one instance depends on
   * that binding's scope.
   */
  private final Provider<SsnapFeatureLifecycleListener> mDefaultLifecycleListenerProvider;

  /**
   * The ten providers are stored as given; none is called or null-checked until injectMembers
   * reaches it.
   */
  public SsnapServiceImpl_MembersInjector(Provider<Availability> mAvailabilityProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<LaunchManager> mLaunchManagerProvider, Provider<LinkManager> mLinkManagerProvider,
      Provider<DispatcherImpl> mDispatcherProvider, Provider<SsnapPlatform> mSsnapPlatformProvider,
      Provider<PrefetchManagerImpl> mPrefetchManagerProvider,
      Provider<DebugSettings> mDebugSettingsProvider, Provider<DebugUtils> mDebugUtilsProvider,
      Provider<SsnapFeatureLifecycleListener> mDefaultLifecycleListenerProvider) {
    this.mAvailabilityProvider = mAvailabilityProvider;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
    this.mLaunchManagerProvider = mLaunchManagerProvider;
    this.mLinkManagerProvider = mLinkManagerProvider;
    this.mDispatcherProvider = mDispatcherProvider;
    this.mSsnapPlatformProvider = mSsnapPlatformProvider;
    this.mPrefetchManagerProvider = mPrefetchManagerProvider;
    this.mDebugSettingsProvider = mDebugSettingsProvider;
    this.mDebugUtilsProvider = mDebugUtilsProvider;
    this.mDefaultLifecycleListenerProvider = mDefaultLifecycleListenerProvider;
  }

  /**
   * Takes the same arguments in the same order as the constructor and returns the injector typed
   * as the MembersInjector interface.
   */
  public static MembersInjector<SsnapServiceImpl> create(
      Provider<Availability> mAvailabilityProvider, Provider<Debuggability> mDebuggabilityProvider,
      Provider<LaunchManager> mLaunchManagerProvider, Provider<LinkManager> mLinkManagerProvider,
      Provider<DispatcherImpl> mDispatcherProvider, Provider<SsnapPlatform> mSsnapPlatformProvider,
      Provider<PrefetchManagerImpl> mPrefetchManagerProvider,
      Provider<DebugSettings> mDebugSettingsProvider, Provider<DebugUtils> mDebugUtilsProvider,
      Provider<SsnapFeatureLifecycleListener> mDefaultLifecycleListenerProvider) {
    return new SsnapServiceImpl_MembersInjector(mAvailabilityProvider, mDebuggabilityProvider, mLaunchManagerProvider, mLinkManagerProvider, mDispatcherProvider, mSsnapPlatformProvider, mPrefetchManagerProvider, mDebugSettingsProvider, mDebugUtilsProvider, mDefaultLifecycleListenerProvider);
  }

  @Override
  public void injectMembers(SsnapServiceImpl instance) {
    // The check comes before any provider's get() runs, so a null target fails with this message
    // and triggers no dependency construction.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // The dependencies are resolved in this order; if one provider throws, the fields assigned
    // above remain set and those below keep whatever they held.
    injectMAvailability(instance, mAvailabilityProvider);
    injectMDebuggability(instance, mDebuggabilityProvider);
    injectMLaunchManager(instance, mLaunchManagerProvider);
    injectMLinkManager(instance, mLinkManagerProvider);
    injectMDispatcher(instance, mDispatcherProvider);
    injectMSsnapPlatform(instance, mSsnapPlatformProvider);
    injectMPrefetchManager(instance, mPrefetchManagerProvider);
    injectMDebugSettings(instance, mDebugSettingsProvider);
    injectMDebugUtils(instance, mDebugUtilsProvider);
    injectMDefaultLifecycleListener(instance, mDefaultLifecycleListenerProvider);
  }

  public static void injectMAvailability(SsnapServiceImpl instance,
      Provider<Availability> mAvailabilityProvider) {
    instance.mAvailability = mAvailabilityProvider.get();
  }

  public static void injectMDebuggability(SsnapServiceImpl instance,
      Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMLaunchManager(SsnapServiceImpl instance,
      Provider<LaunchManager> mLaunchManagerProvider) {
    // The field is typed by the LaunchManager interface, so it receives whatever object the
    // binding supplies for that interface.
    instance.mLaunchManager = mLaunchManagerProvider.get();
  }

  public static void injectMLinkManager(SsnapServiceImpl instance,
      Provider<LinkManager> mLinkManagerProvider) {
    instance.mLinkManager = mLinkManagerProvider.get();
  }

  public static void injectMDispatcher(SsnapServiceImpl instance,
      Provider<DispatcherImpl> mDispatcherProvider) {
    instance.mDispatcher = mDispatcherProvider.get();
  }

  public static void injectMSsnapPlatform(SsnapServiceImpl instance,
      Provider<SsnapPlatform> mSsnapPlatformProvider) {
    instance.mSsnapPlatform = mSsnapPlatformProvider.get();
  }

  public static void injectMPrefetchManager(SsnapServiceImpl instance,
      Provider<PrefetchManagerImpl> mPrefetchManagerProvider) {
    instance.mPrefetchManager = mPrefetchManagerProvider.get();
  }

  public static void injectMDebugSettings(SsnapServiceImpl instance,
      Provider<DebugSettings> mDebugSettingsProvider) {
    instance.mDebugSettings = mDebugSettingsProvider.get();
  }

  public static void injectMDebugUtils(SsnapServiceImpl instance,
      Provider<DebugUtils> mDebugUtilsProvider) {
    // get() is called immediately, so DebugUtils is built during injection here, whereas
    // LaunchManagerImpl's injector defers it through a Lazy; this field therefore holds DebugUtils
    // itself.
    instance.mDebugUtils = mDebugUtilsProvider.get();
  }

  public static void injectMDefaultLifecycleListener(SsnapServiceImpl instance,
      Provider<SsnapFeatureLifecycleListener> mDefaultLifecycleListenerProvider) {
    // This last step runs after all the other providers, so a failure here leaves the other nine
    // fields already set.
    instance.mDefaultLifecycleListener = mDefaultLifecycleListenerProvider.get();
  }
}
