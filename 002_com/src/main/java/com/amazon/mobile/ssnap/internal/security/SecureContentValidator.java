package com.amazon.mobile.ssnap.internal.security;

import android.util.Base64;

import com.amazon.mobile.ssnap.clientstore.metrics.ClientStoreMetric;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Checks that content was signed with the key of a certificate: an X.509 certificate, in PEM or
 * DER form, and a Base64 SHA256withRSA signature of the content's bytes.
 */
public class SecureContentValidator {

    static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private final SsnapMetricsHelper mSsnapMetricsHelper;

    public SecureContentValidator(final SsnapMetricsHelper ssnapMetricsHelper) {
        mSsnapMetricsHelper = ssnapMetricsHelper;
    }

    /**
     * @param certificate     the certificate whose key signed the content; it must be valid now.
     * @param content         the content, read to its end.
     * @param base64Signature the signature of the content.
     * @throws GeneralSecurityException when the certificate or the signature does not check out.
     */
    public void validate(final byte[] certificate, final InputStream content, final String base64Signature)
            throws IOException, GeneralSecurityException {
        try {
            final X509Certificate x509Certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certificate));
            x509Certificate.checkValidity();
            final Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initVerify(x509Certificate);
            final byte[] buffer = new byte[8192];
            for (int read = content.read(buffer); read != -1; read = content.read(buffer)) {
                signature.update(buffer, 0, read);
            }
            final byte[] signatureBytes;
            try {
                signatureBytes = Base64.decode(base64Signature, Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                throw new SignatureException("The signature is not Base64", e);
            }
            if (!signature.verify(signatureBytes)) {
                throw new SignatureException("The signature does not match the content");
            }
        } catch (GeneralSecurityException e) {
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(ClientStoreMetric.SIGNATURE_VALIDATION_FAILURE)
                    .exception(e).build());
            throw e;
        }
    }
}
