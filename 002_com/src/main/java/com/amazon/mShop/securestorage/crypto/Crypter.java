package com.amazon.mShop.securestorage.crypto;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Base64;
import android.util.Log;

import androidx.core.util.Pair;

import com.amazon.mShop.securestorage.ErrorCode;
import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.RetryableException;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.metric.SimpleTimer;
import com.amazon.mShop.securestorage.model.FeatureInfo;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidParameterSpecException;
import java.util.Objects;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.GCMParameterSpec;
import javax.inject.Inject;

/**
 * An entity which performs the encrypt and decrypt functionality, by making use of the
 * {@link CryptoMaterialProvider} and {@link GzipCompressor}
 */
public class Crypter {
    private static final String TAG = Crypter.class.getName();
    private CryptoMaterialProvider cryptoMaterialProvider;
    private MetricsHelper metricsHelper;
    /**
     * Values are gzip-compressed before encryption and decompressed after decryption, so the
     * stored ciphertext always holds compressed bytes.
     */
    private GzipCompressor compressor = new GzipCompressor();

    // Thread-local for caching Cipher instances. Cipher uses a internal Spi instances which are not
    // thread-safe.
    private ThreadLocal<Cipher> cipherWrapper = new ThreadLocal<>();

    /**
     * GCM needs no padding and appends an authentication tag. The tag length is written into the
     * output so decrypt can rebuild the GCMParameterSpec.
     */
    private static final String CRYPTO_ALGO = "AES/GCM/NoPadding";
    /**
     * Separates iv, tag length and ciphertext. Base64 output and decimal digits never contain "]",
     * so well-formed input splits into exactly three parts.
     */
    private static final String IV_TAG_DELIMITER = "]";
    /**
     * Input goes to the cipher in chunks of at most 16384 bytes. For example, 40000 bytes go in as
     * 16384, 16384 and 7232.
     */
    private static final int BUFFER_SIZE = 16384;
    private static final String CIPHER_ENCRYPT = "CIPHER_ENCRYPT";
    /**
     * On its own this name is a 0/1 counter per call. With an exception's simple name appended, it
     * counts that failure type.
     */
    private static final String CIPHER_ENCRYPT_FAILURE_METRIC = "CIPHER_ENCRYPT_FAILURE_";
    private static final String CIPHER_DECRYPT_FAILURE_METRIC = "CIPHER_DECRYPT_FAILURE_";
    private static final String CIPHER_DECRYPT = "CIPHER_DECRYPT";

    @Inject
    public Crypter(final CryptoMaterialProvider cryptoMaterialProvider,
                   final MetricsHelper metricsHelper) {
        this.cryptoMaterialProvider = cryptoMaterialProvider;
        this.metricsHelper = metricsHelper;
    }


    /**
     * Encrypts and returns the value passed in <param>plainText</param> using the most latest
     * crypto material. {@link CryptoMetaData} object can be also extracted {@link CryptoMaterial} object
     * contained in the {@link Pair}.
     *
     * @param plainText The secret value to be encrypted
     * @param featureInfo The featureInfo object, which specifies the code area, feature and namespace
     * @param keyMaterialAccessControlOptions the access control options associated with the key
     * @return the encrypted and utf-8 encoded value in the following format - iv]tag]cipherText and
     * also the {@link CryptoMaterial} used in the encryption, which could extract
     * {@link CryptoMetaData} from it.
     * @throws RetryableException If a "retryable" exception occurs while performing the encryption
     * operation.
     * @throws NonRetryableException If a "non-retryable" exception occurs while performing the
     * encryption operation.
     */
    public Pair<byte[], CryptoMaterial> encrypt(final String plainText,
                                                final FeatureInfo featureInfo, KeyMaterialAccessControlOptions keyMaterialAccessControlOptions)
            throws RetryableException, NonRetryableException {
        // The active secret is looked up on every call. The material is returned so the caller can
        // keep its metadata for decrypt.
        CryptoMaterial cryptoMaterial = cryptoMaterialProvider.getActiveSecret(featureInfo.getFeatureId(), keyMaterialAccessControlOptions);
        // The string holds only Base64 characters, digits and "]", so its UTF-8 bytes match its
        // characters one to one.
        return Pair.create(encrypt(plainText, cryptoMaterial.getSecretKey()).getBytes(StandardCharsets.UTF_8),
                cryptoMaterial);
    }

    /**
     * Performs the encrypt operation with the secret key passed in the params
     *
     * @param plaintextValue the secret value to encrypt
     * @param secretKey the secret key to be used for encryption
     *
     * @return the encrypted and utf-8 encoded value in the following format - iv]tag]ciphertext
     *
     * @throws NonRetryableException If a "non-retryable" exception occurs while performing the
     * encryption operation.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private String encrypt(final String plaintextValue, final SecretKey secretKey)
            throws NonRetryableException {

        SimpleTimer timer = new SimpleTimer();
        timer.startTimer();
        boolean success = false;
        try {
            Cipher cipher = getCipher();
            // No parameter spec is given, so the provider picks the IV. That is why the IV is read
            // back from the cipher and stored with the result.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);

            byte[] plainTextByteArray = plaintextValue.getBytes(StandardCharsets.UTF_8);
            // Compression has to come before encryption, because ciphertext does not compress.
            plainTextByteArray = compressor.compress(plainTextByteArray);
            byte[] chunk;

            // Initialize the to-be ciphertext with size 2x the size of the cipher's output buffer
            byte[] cipherText = new byte[cipher.getOutputSize(plainTextByteArray.length) * 2];

            int offset = 0,
                    cipherTextIndex = 0;

            while (offset < plainTextByteArray.length) {
                // calculate length
                int length = Math.min(plainTextByteArray.length - offset, BUFFER_SIZE);
                chunk = new byte[length];

                // populate buffer and length for update operation
                System.arraycopy(plainTextByteArray, offset, chunk, 0, length);
                // update may return fewer bytes than it was given if the provider buffers, so the
                // write index follows the returned count rather than the input offset.
                int cipherChunkBytesUpdated =
                        cipher.update(chunk, 0, length, cipherText, cipherTextIndex);
                cipherTextIndex += cipherChunkBytesUpdated;
                // increment offset
                offset += BUFFER_SIZE;
            }
            // Writes the remaining output and the tag right after the update output. If the buffer
            // is too small this throws ShortBufferException, which is reported as non-retryable.
            int cipherBytesFinal = cipher.doFinal(cipherText, cipherTextIndex);

            // Only the written prefix is encoded, not the whole doubled buffer.
            String cipherTextBase64 =
                    Base64.encodeToString(cipherText, 0, cipherTextIndex + cipherBytesFinal, Base64.NO_WRAP);
            String ivBase64 = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP);
            // Tag length in bits, for example 128, giving output like "<iv>]128]<ciphertext>".
            int tagLen = cipher.getParameters().getParameterSpec(GCMParameterSpec.class).getTLen();
            success = true;
            return ivBase64 + IV_TAG_DELIMITER + tagLen + IV_TAG_DELIMITER + cipherTextBase64;
        } catch (UserNotAuthenticatedException userNotAuthenticatedException) {
            // This catch must stay ahead of the multi-catch, because UserNotAuthenticatedException
            // extends InvalidKeyException.
            success = false;
            throw new NonRetryableException(
                "User not authenticated. You would need to authenticate the user before using the " +
                    "secure storage functionality for this feature.",
                ErrorCode.USER_NOT_AUTHENTICATED, userNotAuthenticatedException);
        } catch (InvalidKeyException | ShortBufferException | IllegalBlockSizeException | BadPaddingException | InvalidParameterSpecException cryptoException) {
            success = false;
            metricsHelper.recordCounterMetric(CIPHER_ENCRYPT_FAILURE_METRIC +
                    cryptoException.getClass().getSimpleName(), 1.0);
            throw new NonRetryableException("Exception occurred while encrypting the data. Reason : " +
                    cryptoException.getMessage(), ErrorCode.INTERNAL_ISSUE, cryptoException);
        } finally {
            // Runs on success and on every failure, including unchecked ones, so each call records
            // latency and a 0 or 1 on the bare failure counter.
            timer.stopTimer();
            metricsHelper.recordLatency(CIPHER_ENCRYPT, timer);
            metricsHelper.recordCounterMetric(CIPHER_ENCRYPT_FAILURE_METRIC,
                    success ? 0.0 : 1.0);
        }
    }

    // Decrypts encoded input using the crypto material identified by the given metadata.
    @TargetApi(Build.VERSION_CODES.M)
    public String decrypt(final byte[] encryptedBytes, CryptoMetaData cryptoMetaData)
            throws NonRetryableException {

        SimpleTimer timer = new SimpleTimer();
        timer.startTimer();
        boolean success = false;

        byte[] cipherBuff;

        try {
            Cipher cipher = getCipher();
            String encryptedValWithIvTag = new String(encryptedBytes, StandardCharsets.UTF_8);
            // Expects the iv]tagLen]ciphertext format produced by encrypt.
            String[] components = encryptedValWithIvTag.split(IV_TAG_DELIMITER);

            if (components.length != 3) {
                throw new NonRetryableException("Incompatible data for decryption.",
                        ErrorCode.INTERNAL_ISSUE);
            }

            byte[] iv = Base64.decode(components[0], Base64.DEFAULT);
            // A non-numeric tag field throws NumberFormatException, which propagates unchanged.
            int tagLen = Integer.parseInt(components[1]);
            String cipherText = components[2];
            // The IV and tag length must match encryption. Otherwise doFinal throws
            // AEADBadTagException, a BadPaddingException.
            GCMParameterSpec spec = new GCMParameterSpec(tagLen, iv);
            // The key is found by the stored metadata, not by getActiveSecret, so it follows the
            // key name and version recorded with the data.
            CryptoMaterial cryptoMaterial = cryptoMaterialProvider.getSecret(cryptoMetaData);
            if (Objects.isNull(cryptoMaterial)) {
                metricsHelper.recordCounterMetric(CIPHER_DECRYPT_FAILURE_METRIC + "NULL_CRYPTO_MATERIAL", 1.0);
                throw new NonRetryableException("Exception occurred while decrypting the data. Reason : crypto material is null.",
                        ErrorCode.NO_DATA_FOUND);
            }

            // Initialize the cipher in decrypt mode with the data specific secret key and compatible IV Spec
            cipher.init(Cipher.DECRYPT_MODE, cryptoMaterial.getSecretKey(), spec);

            byte[] data = Base64.decode(cipherText, Base64.DEFAULT);

            // Initialize a buffer of size 2x the size of the maximum output size of the cipher we just initialized
            cipherBuff = new byte[cipher.getOutputSize(data.length) * 2];

            int offset = 0;
           while (offset < data.length) {
                int len = Math.min(data.length - offset, BUFFER_SIZE);

                // Feeds the next chunk into the cipher; the returned output is not kept
                cipher.update(data, offset, len);

                // Increment offset to drive the while loop
                offset += BUFFER_SIZE;
            }

            // Flushes remaining bytes by performing final decryption
            cipher.doFinal(cipherBuff, 0);
            success = true;

            // Decompresses the decrypted bytes
            cipherBuff = compressor.decompress(cipherBuff);

            // Create a utf-8 encoded string out of the decrypted byte array and return
            return new String(cipherBuff, StandardCharsets.UTF_8);
        } catch (UserNotAuthenticatedException userNotAuthenticatedException) {
            success = false;
            throw new NonRetryableException(
                "User not authenticated. You would need to authenticate the user before using the " +
                    "secure storage functionality for this feature", ErrorCode.USER_NOT_AUTHENTICATED, userNotAuthenticatedException);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException | ShortBufferException | IllegalBlockSizeException | BadPaddingException runtimeException) {
            success = false;
            metricsHelper.recordCounterMetric(CIPHER_DECRYPT_FAILURE_METRIC +
                    runtimeException.getClass().getSimpleName(), 1.0);
            throw new NonRetryableException("Exception occurred while decrypting the data. Reason : " +
                    runtimeException.getMessage(), ErrorCode.INTERNAL_ISSUE, runtimeException);
        } finally {
            timer.stopTimer();
            metricsHelper.recordLatency(CIPHER_DECRYPT, timer);
            metricsHelper.recordCounterMetric(CIPHER_DECRYPT_FAILURE_METRIC,
                    success ? 0.0 : 1.0);
        }
    }

    /**
     * Keeps one cipher per thread, created lazily. Every call re-inits it, so no state carries
     * over between calls on one thread. A creation failure surfaces as an unchecked
     * RuntimeException.
     */
    private Cipher getCipher() {
        try {
            if (cipherWrapper.get() == null) {
                cipherWrapper.set(Cipher.getInstance(CRYPTO_ALGO));
            }
            return cipherWrapper.get();
        } catch (Exception e) {
            Log.e(TAG, "Failed to get an instance of Cipher", e);
            throw new RuntimeException("Failed to get an instance of Cipher", e);
        }
    }
}
