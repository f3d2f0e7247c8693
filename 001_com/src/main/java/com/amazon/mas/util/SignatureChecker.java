package com.amazon.mas.util;

import android.content.pm.Signature;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks an app's signing certificates against an expected signature, given as the Base64 text of
 * one certificate's encoded bytes.
 */
public final class SignatureChecker {

    private final Signature[] signatures;

    private SignatureChecker(final Signature[] signatures) {
        this.signatures = signatures;
    }

    /** A checker of the given signatures, such as those of an installed package. */
    public static SignatureChecker fromSignatures(final Signature[] signatures) {
        return new SignatureChecker(signatures.clone());
    }

    /**
     * Whether one of the signatures is the expected one.
     *
     * @throws IOException if the expected signature is no Base64 text
     */
    public boolean matches(final String expectedSignature) throws IOException {
        final byte[] expected;
        try {
            expected = Base64.decode(expectedSignature, Base64.DEFAULT);
        } catch (final IllegalArgumentException e) {
            throw new IOException("The expected signature is no Base64 text", e);
        }
        for (final Signature signature : signatures) {
            if (Arrays.equals(expected, signature.toByteArray())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A checker of the expected signature, given as {@link #convertSignatureToEncodedString} writes it.
     *
     * @throws IOException if the text is no Base64 text
     */
    public static SignatureChecker fromBase64String(final String expectedSignature) throws IOException {
        try {
            return new SignatureChecker(new Signature[] { new Signature(Base64.decode(expectedSignature, Base64.DEFAULT)) });
        } catch (final IllegalArgumentException e) {
            throw new IOException("The expected signature is no Base64 text", e);
        }
    }

    /** Whether the signature is one of this checker's. */
    public boolean matches(final Signature signature) {
        return Arrays.asList(signatures).contains(signature);
    }

    /** The Base64 text of a signature's encoded bytes, the form that {@link #matches} expects. */
    public static String convertSignatureToEncodedString(final Signature signature) {
        return Base64.encodeToString(signature.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The signing certificates of an APK file, read from its signed entries. Every entry that
     * is not under META-INF must be signed by the same certificates.
     *
     * @return the certificates as signatures, or null if the file can't be read or is not
     *         signed consistently
     */
    public static Signature[] collectCertificates(final String apkPath) {
        final byte[] buffer = new byte[8192];
        Certificate[] certificates = null;
        try (JarFile jarFile = new JarFile(apkPath)) {
            final Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                final JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // An entry's certificates are known only once it has been read to its end.
                try (InputStream in = jarFile.getInputStream(entry)) {
                    while (in.read(buffer) != -1) {
                        // read to the end
                    }
                }
                final Certificate[] entryCertificates = entry.getCertificates();
                if (entryCertificates == null || entryCertificates.length == 0) {
                    return null;
                }
                if (certificates == null) {
                    certificates = entryCertificates;
                } else if (!Arrays.equals(certificates, entryCertificates)) {
                    return null;
                }
            }
            if (certificates == null) {
                return null;
            }
            final Signature[] signatures = new Signature[certificates.length];
            for (int i = 0; i < certificates.length; i++) {
                signatures[i] = new Signature(certificates[i].getEncoded());
            }
            return signatures;
        } catch (final IOException | SecurityException | CertificateEncodingException e) {
            return null;
        }
    }
}
