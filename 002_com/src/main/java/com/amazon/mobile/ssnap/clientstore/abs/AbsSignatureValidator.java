package com.amazon.mobile.ssnap.clientstore.abs;

import android.support.annotation.NonNull;

import com.amazon.bundle.store.internal.security.A2ZSignatureVerifier;
import com.amazon.bundle.store.internal.security.SignatureValidator;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

/**
 * A implementation of {@link SignatureValidator} which is able to honour developer hooks in
 * conjunction with validating a download's signature.
 */
class AbsSignatureValidator implements SignatureValidator {

  private final DeveloperHooks mDeveloperHooks;
  private final SignatureValidator mRealSignatureValidator;

  /**
   * The hooks are read on every validate call, so changing them takes effect without building a
   * new validator.
   */
  AbsSignatureValidator(final DeveloperHooks developerHooks) {
    this.mDeveloperHooks = developerHooks;
    this.mRealSignatureValidator = new A2ZSignatureVerifier();
  }

  @Override
  public void validate(@NonNull X509Certificate trustedCertificate,
                       @NonNull InputStream readableInputStream, @NonNull String base64Signature)
      throws IOException, GeneralSecurityException {

    // Validation is skipped only on debug builds with validation disabled
    if (!(mDeveloperHooks.isDebugBuild() && mDeveloperHooks.isSignatureValidationDisabled())) {
      // Both conditions are needed: release builds always validate, whatever the flag says. A
      // failed check propagates as IOException or GeneralSecurityException.
      mRealSignatureValidator.validate(trustedCertificate, readableInputStream, base64Signature);
    }

  }
}
