/*
 * Computes an HMAC-SHA256 of a value under a key, with both strings encoded as UTF-8. It returns
 * the 32-byte digest as 64 lowercase hexadecimal characters.
 */
package com.amazon.mshop.msa.register.client.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtils {
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    private SignatureUtils() {
    }

    public static String getSignature(String key, String value) throws NoSuchAlgorithmException, InvalidKeyException {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        sha256_HMAC.init(new SecretKeySpec(key.getBytes(UTF8), "HmacSHA256"));
        byte[] bytes = sha256_HMAC.doFinal(value.getBytes(UTF8));
        StringBuilder hash = new StringBuilder();

        for (byte aByte : bytes) {
            // Setting bit 8 keeps a leading zero, which is then dropped with the first char
            String hex = Integer.toHexString((0xFF & aByte) | 0x100);
            // Chars 1 to 3 keep two hex digits. For example, byte 0x0A gives "10a" and then "0a",
            // and byte -1 masks to 0xFF, which gives "1ff" and then "ff".
            hash.append(hex, 1, 3);
        }
        return hash.toString();
    }
}
