/*
 * Dagger factory for FIFSignatureValidator. get() takes a FileSignatureValidator delegate and an
 * SsnapMetricsHelper from their providers and constructs a new validator on every call, passing
 * the delegate first to match the constructor. The factory caches nothing, so sharing one instance
 * relies on the Singleton scope declared on FIFSignatureValidator.
 */
package com.amazon.mobile.ssnap.mshop.featureintegration;

import com.amazon.mobile.ssnap.clientstore.signaturevalidation.FileSignatureValidator;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FIFSignatureValidator_Factory implements Factory<FIFSignatureValidator> {
  private final Provider<FileSignatureValidator> fileSignatureValidatorProvider;
  private final Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider;
  
  public FIFSignatureValidator_Factory(Provider<FileSignatureValidator> fileSignatureValidatorProvider, 
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider) {  
    // These null checks run only with assertions enabled; otherwise a null provider fails later
    // inside get().
    assert fileSignatureValidatorProvider != null;
    this.fileSignatureValidatorProvider = fileSignatureValidatorProvider;
    assert ssnapMetricsHelperProvider != null;
    this.ssnapMetricsHelperProvider = ssnapMetricsHelperProvider;
  }

  @Override
  public FIFSignatureValidator get() {  
    return new FIFSignatureValidator(fileSignatureValidatorProvider.get(), ssnapMetricsHelperProvider.get());
  }

  public static Factory<FIFSignatureValidator> create(Provider<FileSignatureValidator> fileSignatureValidatorProvider, 
      Provider<SsnapMetricsHelper> ssnapMetricsHelperProvider) {  
    // This static entry point is equivalent to calling the constructor directly.
    return new FIFSignatureValidator_Factory(fileSignatureValidatorProvider, ssnapMetricsHelperProvider);
  }
}
