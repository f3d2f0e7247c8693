/*
 * Supplies CoreManager objects. get() obtains Debuggability, ClientStore and SsnapMetricsHelper
 * from their providers and passes them to SsnapModule.provideCoreManager, whose CoreManagerImpl
 * receives them in that order. Because the ClientStore provider may build a whole store on demand,
 * calling get() can trigger that construction first.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.mobile.ssnap.clientstore.ClientStore;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.core.CoreManager;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideCoreManagerFactory
    implements Factory<CoreManager> {
  private final SsnapModule module;

  /**
   * Provider for the Debuggability passed as the first argument of provideCoreManager.
   */
  private final Provider<Debuggability> debugabilityProvider;

  private final Provider<ClientStore> clientStoreProvider;

  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  public SsnapModule_ProvideCoreManagerFactory(
      SsnapModule module,
      Provider<Debuggability> debugabilityProvider,
      Provider<ClientStore> clientStoreProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider) {
    // Only stores references. Resolving the providers here could force the ClientStore graph to be
    // built early, so resolution waits until get().
    this.module = module;
    this.debugabilityProvider = debugabilityProvider;
    this.clientStoreProvider = clientStoreProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
  }

  @Override
  public CoreManager get() {
    // Each call resolves the three providers and creates a new CoreManagerImpl. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.provideCoreManager(
            debugabilityProvider.get(),
            clientStoreProvider.get(),
            ssnapMetricsHelperProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Forwards the module and three providers to the constructor unchanged.
   */
  public static Factory<CoreManager> create(
      SsnapModule module,
      Provider<Debuggability> debugabilityProvider,
      Provider<ClientStore> clientStoreProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider) {
    return new SsnapModule_ProvideCoreManagerFactory(
        module, debugabilityProvider, clientStoreProvider, ssnapMetricsHelperProvider);
  }
}
