package com.amazon.mas.util;

import android.content.pm.Signature;
import android.util.Base64;

import java.io.IOException;
import java.util.Arrays;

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
}
