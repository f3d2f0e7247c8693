/*
 * Builds a FileSignatureValidator on demand by passing a secure content validator, two file
 * stores, a metrics helper and developer hooks to ClientStoreModule.provideFileSignatureValidator.
 * The constructor only stores the providers. Each get call reads one value from each provider, in
 * constructor order, and hands them to the module. Both store providers have the type FileStore,
 * so only their position tells them apart: the certificate store comes first, then the signature
 * store. Swapping them in the constructor or in create would still compile.
 */
package com.amazon.mobile.ssnap.clientstore.dagger;

import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidator;
import com.amazon.mobile.ssnap.internal.security.SecureContentValidator;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ClientStoreModule_ProvideFileSignatureValidatorFactory implements Factory<FileSignatureValidator> {
  private final ClientStoreModule module;

  private final Provider<SecureContentValidator> secureContentValidatorProvider;

  /**
   * Has the same type as signatureStoreProvider, so argument position is the only thing keeping
   * the certificate store apart from the signature store.
   */
  private final Provider<FileStore> certificateStoreProvider;

  private final Provider<FileStore> signatureStoreProvider;

  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;

  private final Provider<DeveloperHooks> developerHooksProvider;

  public ClientStoreModule_ProvideFileSignatureValidatorFactory(
      ClientStoreModule module,
      Provider<SecureContentValidator> secureContentValidatorProvider,
      Provider<FileStore> certificateStoreProvider,
      Provider<FileStore> signatureStoreProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<DeveloperHooks> developerHooksProvider) {
    this.module = module;
    this.secureContentValidatorProvider = secureContentValidatorProvider;
    this.certificateStoreProvider = certificateStoreProvider;
    this.signatureStoreProvider = signatureStoreProvider;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
    this.developerHooksProvider = developerHooksProvider;
  }

  @Override
  public FileSignatureValidator get() {
    // The certificate store is passed before the signature store, which matches the constructor
    // order. A null result is rejected with a NullPointerException, never returned.
    return Preconditions.checkNotNull(
        module.provideFileSignatureValidator(
            secureContentValidatorProvider.get(),
            certificateStoreProvider.get(),
            signatureStoreProvider.get(),
            ssnapMetricsHelperProvider.get(),
            developerHooksProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Passes its arguments straight to the constructor in the same order and does not check them.
   */
  public static Factory<FileSignatureValidator> create(
      ClientStoreModule module,
      Provider<SecureContentValidator> secureContentValidatorProvider,
      Provider<FileStore> certificateStoreProvider,
      Provider<FileStore> signatureStoreProvider,
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider,
      Provider<DeveloperHooks> developerHooksProvider) {
    return new ClientStoreModule_ProvideFileSignatureValidatorFactory(module, secureContentValidatorProvider, certificateStoreProvider, signatureStoreProvider, ssnapMetricsHelperProvider, developerHooksProvider);
  }
}
