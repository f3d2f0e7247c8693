package com.amazon.mobile.ssnap.clientstore.signaturevalidation;

import android.net.Uri;

/**
 * The signature of a file that the client store is asked to keep: the Base64 signature of its
 * bytes, and where the certificate of the signing key is.
 */
public final class FileSignature {

    private final String mSignature;
    private final Uri mCertificateUri;

    public FileSignature(final String signature, final Uri certificateUri) {
        mSignature = signature;
        mCertificateUri = certificateUri;
    }

    public String getSignature() {
        return mSignature;
    }

    public Uri getCertificateUri() {
        return mCertificateUri;
    }
}
