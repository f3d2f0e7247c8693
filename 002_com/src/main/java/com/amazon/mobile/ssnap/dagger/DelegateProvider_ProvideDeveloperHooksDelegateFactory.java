/*
 * Dagger Factory that produces a DeveloperHooksDelegate by calling
 * DelegateProvider.provideDeveloperHooksDelegate. create() builds it from the module and three
 * dependency providers; each get() then pulls a value from every provider, passes them to the
 * module in declared order and returns the result after a null check. The factory itself does not
 * cache, so each get() calls the module method again.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.mshop.featureintegration.DebugConfigurationFileManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * @see com.amazon.mobile.ssnap.dagger.DelegateProvider#provideDeveloperHooksDelegate(Debuggability, DebugSettings, DebugConfigurationFileManager)
 */
public final class DelegateProvider_ProvideDeveloperHooksDelegateFactory implements Factory<DeveloperHooksDelegate> {
  private final DelegateProvider module;
  private final Provider<Debuggability> debuggabilityProvider;
  private final Provider<DebugSettings> debugSettingsProvider;
  private final Provider<DebugConfigurationFileManager> debugConfigurationFileManagerProvider;

  public DelegateProvider_ProvideDeveloperHooksDelegateFactory(DelegateProvider module,
      Provider<Debuggability> debuggabilityProvider,
      Provider<DebugSettings> debugSettingsProvider,
      Provider<DebugConfigurationFileManager> debugConfigurationFileManagerProvider) {
    // These asserts run only when the JVM has assertions enabled; otherwise a null is stored and
    // surfaces as a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert debuggabilityProvider != null;
    this.debuggabilityProvider = debuggabilityProvider;
    assert debugSettingsProvider != null;
    this.debugSettingsProvider = debugSettingsProvider;
    assert debugConfigurationFileManagerProvider != null;
    this.debugConfigurationFileManagerProvider = debugConfigurationFileManagerProvider;
  }

  @Override
  public DeveloperHooksDelegate get() {
    // Preconditions.checkNotNull throws NullPointerException with this message if the module
    // returns null, since the binding is not declared @Nullable.
    return Preconditions.checkNotNull(
        module.provideDeveloperHooksDelegate(
            debuggabilityProvider.get(),
            debugSettingsProvider.get(),
            debugConfigurationFileManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor, but returns the new instance typed as the Factory
   * interface.
   */
  public static Factory<DeveloperHooksDelegate> create(DelegateProvider module,
      Provider<Debuggability> debuggabilityProvider,
      Provider<DebugSettings> debugSettingsProvider,
      Provider<DebugConfigurationFileManager> debugConfigurationFileManagerProvider) {
    return new DelegateProvider_ProvideDeveloperHooksDelegateFactory(module, debuggabilityProvider, debugSettingsProvider, debugConfigurationFileManagerProvider);
  }
}
