/*
 * Decrypts Base64 AES-GCM payloads with a key from the KeyHelper service and returns the plaintext
 * as UTF-8 text. Any failure along the way is logged and yields an empty string.
 */
package com.amazon.mshop.msa.register.client.utils;

import com.amazon.platform.service.ShopKitProvider;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DecryptionUtils {
    private static final Logger LOG = LoggerFactory.getLogger(DecryptionUtils.class);
    /**
     * Fixed additional authenticated data; the tag verifies only if the sender authenticated
     * exactly these bytes.
     */
    private static final byte[] AAD = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 22, 3, 3, 0, 16};

    /**
     * Decrypts Base64 data laid out as a 12-byte IV followed by AES-GCM ciphertext and tag.
     * Returns an empty string on failure.
     */
    public static String decrypt(String encryptData) {
        try {
            KeyHelper keyHelper = ShopKitProvider.getService(KeyHelper.class);
            // loadKeys runs on every call, before getKey reads the key string.
            keyHelper.loadKeys();
            String keys = keyHelper.getKey();
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    Arrays.copyOfRange(keys.getBytes(StandardCharsets.UTF_8), 0, 16), "AES");
            byte[] data = Base64.getDecoder().decode(encryptData);
            byte[] iv = Arrays.copyOfRange(data, 0, 12);
            Cipher inCipher = Cipher.getInstance("AES/GCM/NoPadding");
            GCMParameterSpec gcmSpec = new GCMParameterSpec(128, iv);
            inCipher.init(Cipher.DECRYPT_MODE, secretKeySpec, gcmSpec);
            inCipher.updateAAD(AAD);
            // Decryption starts at offset 12, after the IV. The 128-bit tag set in gcmSpec is
            // taken from the end of the data, and doFinal throws when it does not verify.
            byte[] plainText = inCipher.doFinal(data, 12, data.length - 12);
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Base64 errors, key errors and tag failures all end up here.
            LOG.error(String.format("Failed to decrypt: %s", encryptData), e);
        }
        return "";
    }

}
