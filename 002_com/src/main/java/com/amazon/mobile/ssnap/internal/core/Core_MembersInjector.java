/*
 * Fills the three dependency fields of an already constructed Core by asking each stored Provider
 * for a value. injectMembers sets all three in one call, while the static inject helpers each set
 * a single field from a Provider the caller passes in. create is a static factory that only wraps
 * the constructor.
 */
package com.amazon.mobile.ssnap.internal.core;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import java.util.Objects;

import javax.inject.Provider;

/**
 * A MembersInjector for Core.
 */
public final class Core_MembersInjector implements MembersInjector<Core> {
  /**
   * Providers are kept rather than values, so every injection calls get() again and may get a
   * fresh or a shared object, depending on how each Provider is bound.
   */
  private final Provider<ReactInstanceManagerFactory> mReactInstanceManagerFactoryProvider;
  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;
  private final Provider<Debuggability> mDebuggabilityProvider;

  /**
   * Constructs a Core_MembersInjector.
   * @param reactInstanceManagerFactoryProvider The Provider for ReactInstanceManagerFactory.
   * @param metricsHelperProvider The Provider for SsnapMetricsHelper.
   * @param DebuggabilityProvider The Provider for Debuggability.
   */
  public Core_MembersInjector(Provider<ReactInstanceManagerFactory> reactInstanceManagerFactoryProvider, Provider<SsnapMetricsHelper> metricsHelperProvider, Provider<Debuggability> DebuggabilityProvider) {
    this.mReactInstanceManagerFactoryProvider = reactInstanceManagerFactoryProvider;
    this.mMetricsHelperProvider = metricsHelperProvider;
    this.mDebuggabilityProvider = DebuggabilityProvider;
  }

  public static MembersInjector<Core> create(Provider<ReactInstanceManagerFactory> reactInstanceManagerFactoryProvider, Provider<SsnapMetricsHelper> metricsHelperProvider, Provider<Debuggability> DebuggabilityProvider) {
    return new Core_MembersInjector(reactInstanceManagerFactoryProvider, metricsHelperProvider, DebuggabilityProvider);
  }

  /**
   * Injects the given instance with mReactInstanceManagerFactory, mMetricsHelper, and mDebuggability.
   * @param instance The instance to be injected.
   */
  @Override
  public void injectMembers(Core  instance) {
    // The null check runs before any field write, so a null instance fails at once with this
    // message.
    Objects.requireNonNull(instance, "Cannot inject members into a null reference");
    // Fields are assigned in this order, so if the metrics or debuggability Provider throws, the
    // earlier fields are already set on the instance.
    instance.mReactInstanceManagerFactory = mReactInstanceManagerFactoryProvider.get();
    instance.mMetricsHelper = mMetricsHelperProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  /**
   * Unlike injectMembers, these helpers skip the null check, so a null instance throws a plain
   * NullPointerException on the field write.
   */
  public static void injectMReactInstanceManagerFactory(Core  instance, Provider<ReactInstanceManagerFactory> reactInstanceManagerFactoryProvider) {
    instance.mReactInstanceManagerFactory = reactInstanceManagerFactoryProvider.get();
  }

  public static void injectMMetricsHelper(Core  instance, Provider<SsnapMetricsHelper> metricsHelperProvider) {
    instance.mMetricsHelper = metricsHelperProvider.get();
  }

  public static void injectMDebuggability(Core  instance, Provider<Debuggability> DebuggabilityProvider) {
    instance.mDebuggability = DebuggabilityProvider.get();
  }
}
