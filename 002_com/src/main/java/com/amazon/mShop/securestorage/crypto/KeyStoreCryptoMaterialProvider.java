/*
 * Manages versioned AES secret keys held in the Android KeyStore, with their bookkeeping kept in
 * one private SharedPreferences file. Each key name has an int entry holding its latest version.
 * Each version has an alias "name#version" that names both its KeyStore entry and a JSON
 * CryptoMetaData entry in the same file. getActiveSecret reads the latest pointer and creates
 * version 1 when none exists, or the next version once the latest is over a year old; otherwise it
 * returns the stored key. Key creation runs under a process-wide fair semaphore, and metrics
 * record KeyStore latencies and failures.
 */
package com.amazon.mShop.securestorage.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import com.amazon.mShop.securestorage.ErrorCode;
import com.amazon.mShop.securestorage.NonRetryableException;
import com.amazon.mShop.securestorage.RetryableException;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.metric.SimpleTimer;
import com.amazon.mShop.util.DebugUtil;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KeyStoreCryptoMaterialProvider implements CryptoMaterialProvider {
    private static final String TAG = KeyStoreCryptoMaterialProvider.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; one permit with fair ordering makes key creation
     * and its metadata writes run one at a time, in arrival order.
     */
    private static final Semaphore SERIAL_ACCESS_LOCK = new Semaphore(1, true);
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    /**
     * Loaded once in the constructor; every alias lookup, creation and deletion goes through this
     * AndroidKeyStore handle.
     */
    private final KeyStore mKeyStore;
    private final Context context;
    private final MetricsHelper metricsHelper;

    @Inject
    public KeyStoreCryptoMaterialProvider(final Context context,
                                          final MetricsHelper metricsHelper) {
        this.context = context;
        this.metricsHelper = metricsHelper;
        // Must come after the metricsHelper assignment, since getKeyStoreInstance records a
        // failure metric through it before throwing an unchecked RuntimeException.
        this.mKeyStore = getKeyStoreInstance();
    }

    /**
     * Returns the key to use for new work. Example: with pointer "pay" = 2 and pay#2 created 400
     * days ago, version 3 is created and returned; if pay#2 was created 10 days ago, pay#2 is
     * returned as is.
     */
    @Override
    public CryptoMaterial getActiveSecret(final String keyName,
                                          final KeyMaterialAccessControlOptions keyMaterialAccessControlOptions)
            throws RetryableException, NonRetryableException {

        CryptoMaterial cryptoMaterial;
        final Optional<CryptoMetaData> opCryptoMetaData = getLatestKeyInfoFromSharedPrefs(keyName);

        // Absent also covers a pointer whose metadata entry is missing or blank; version 1 is then
        // requested, and createKeyAndStore reuses an existing name#1 KeyStore entry if one is
        // there.
        if (!opCryptoMetaData.isPresent()) {
            Log.i(TAG, "No Key found with name : " + keyName + ". Creating a new key with version 1.");

            cryptoMaterial = createKeyAndStore(keyName, 1,  keyMaterialAccessControlOptions);
        } else {
            final CryptoMetaData cryptoMetaData = opCryptoMetaData.get();
            if (isKeyExpired(cryptoMetaData)) {
                Log.i(TAG, "Expired version : " + cryptoMetaData.getVersion() + "found for key : " + keyName +
                        ". Creating a new version.");

                cryptoMaterial = createKeyAndStore(keyName, cryptoMetaData.getVersion() + 1,
                        keyMaterialAccessControlOptions);
            } else {
                final Optional<SecretKey> opSecretKey = getKey(cryptoMetaData);
                SecretKey secretKey = null;

                // When metadata exists but the KeyStore no longer holds the alias, the result
                // carries the metadata with a null secret key; no new key is created on this path.
                if (opSecretKey.isPresent()) {
                    secretKey = opSecretKey.get();
                } else {
                    metricsHelper.recordCounterMetric("NO_KEY_FOUND_FOR_META_DATA", 1.0);
                    Log.e(TAG, "Key not found for crypto meta data : " +
                            cryptoMetaData.toString());
                }

                cryptoMaterial = CryptoMaterial.builder()
                                               .secretKey(secretKey)
                                               .cryptoMetaData(cryptoMetaData)
                                               .build();
            }
        }

        return cryptoMaterial;
    }

    /**
     * Removes every version from 1 up to the latest pointer, both the KeyStore entries and their
     * metadata entries, and then the pointer itself.
     */
    @Override
    public void deleteSecret(final String keyName) throws NonRetryableException {

        final Optional<CryptoMetaData> opLatestCryptoMetaData = getLatestKeyInfoFromSharedPrefs(keyName);

        Log.i(TAG, "Delete Secret request received for keyName : " + keyName);

        if (!opLatestCryptoMetaData.isPresent()) {
            Log.i(TAG, "Returning as no cryptoMetaData found for keyName : " + keyName);
        } else {
            final CryptoMetaData latestCryptoMetaData = opLatestCryptoMetaData.get();

            final int latestKeyVersion = latestCryptoMetaData.getVersion();

            // All removals are batched on one editor and committed once at the end. If a KeyStore
            // deletion throws midway, none of the preference removals are committed, while entries
            // already deleted from the KeyStore stay deleted.
            final SharedPreferences.Editor editor = getSharedPrefs().edit();

            for (int currentVersion = 1; currentVersion <= latestKeyVersion; currentVersion++) {

                deleteKeyFromKeyStore(keyName, currentVersion);
                editor.remove(getKeyStoreAlias(keyName, currentVersion));
            }

            editor.remove(keyName);
            editor.commit();
        }
    }

    /**
     * Looks up exactly the version named by the given metadata, with no expiry check; returns
     * null, not an empty result, when the alias has no KeyStore entry.
     */
    @Override
    public CryptoMaterial getSecret(final CryptoMetaData cryptoMetaData)
            throws NonRetryableException {

        final Optional<SecretKey> opKey = getKey(cryptoMetaData);
        return opKey.isPresent() ? CryptoMaterial.builder()
                                                 .cryptoMetaData(cryptoMetaData)
                                                 .secretKey(opKey.get())
                                                 .build() : null;
    }

    /**
     * Scans every entry in the preference file; only the latest-version pointers lack the "#"
     * separator. For example, entries pay, pay#1 and pay#2 yield just pay.
     */
    @Override
    public List<String> getSecretNames() {
        final SharedPreferences prefs = getSharedPrefs();

        final Set<String> keysStoredInSharedPrefs = prefs.getAll().keySet();

        final List<String> keyNames = new ArrayList<>();

        for (final String entryKey : keysStoredInSharedPrefs) {

            // Entry containing "#" holds the key meta data. Excluding them as they are not
            // latest key entries.
            if (!entryKey.contains("#")) {
                keyNames.add(entryKey);
            }
        }

        return keyNames;
    }

    /**
     * Creates the given version, or adopts it if the KeyStore already holds it, then records its
     * metadata and moves the name's pointer to it.
     */
    private CryptoMaterial createKeyAndStore(final String keyName, final int version,
                                             final KeyMaterialAccessControlOptions keyMaterialAccessControlOptions)
            throws RetryableException, NonRetryableException {

        CryptoMaterial cryptoMaterial;
        boolean lockAcquired = false;

        try {
            SERIAL_ACCESS_LOCK.acquire();
            // The flag is set only after acquire returns, so an interrupt while waiting skips the
            // release in finally and leaves the permit count intact.
            lockAcquired = true;

            final CryptoMetaData cryptoMetaData =
                    CryptoMetaData.builder()
                                  .keyName(keyName)
                                  .version(version)
                                  .build();

            // Re-checks under the lock: if another caller already created this version, or a key
            // survives from earlier, it is reused instead of regenerated.
            final Optional<SecretKey> opSecretKey = getKey(cryptoMetaData);

            if (opSecretKey.isPresent()) {
                DebugUtil.Log.d(TAG, "Secret Key already exists. Returning");
                cryptoMaterial = CryptoMaterial.builder()
                                               .cryptoMetaData(cryptoMetaData)
                                               .secretKey(opSecretKey.get())
                                               .build();
            } else {
                cryptoMaterial = createKey(cryptoMetaData,  keyMaterialAccessControlOptions);
            }

            // The timestamp is set on both paths, so a reused key also starts a fresh one-year
            // expiry window from now.
            cryptoMetaData.setCreatedTimeStamp(System.currentTimeMillis());
            // Metadata is committed before the pointer, so the pointer only moves to a version
            // whose metadata entry has already been written.
            storeCryptoMetaDataInSharedPrefs(cryptoMetaData);
            storeLatestKeyInfoInfoSharedPrefs(cryptoMetaData);

        } catch (final InterruptedException e) {
            throw new RetryableException("Error occurred while acquiring a lock.", ErrorCode.INTERNAL_ISSUE);
        } finally {
            if (lockAcquired) {
                SERIAL_ACCESS_LOCK.release();
            }
        }

        return cryptoMaterial;
    }

    /**
     * Reads the alias for the metadata's name and version with a null password; a missing alias
     * yields absent, and KeyStore errors become NonRetryableException. Latency is recorded in
     * finally, so failed lookups are timed too.
     */
    private Optional<SecretKey> getKey(final CryptoMetaData cryptoMetaData)
            throws NonRetryableException {

        final SimpleTimer timer = new SimpleTimer();
        timer.startTimer();

        try {
            final String keyAlias = getKeyStoreAlias(cryptoMetaData.getKeyName(), cryptoMetaData.getVersion());
            final SecretKey secretKey = (SecretKey) mKeyStore.getKey(keyAlias, null);
            return Optional.fromNullable(secretKey);
        } catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e) {
            throw new NonRetryableException("Error occurred while retrieving key from KeyStore.", ErrorCode.INTERNAL_ISSUE);
        } finally {
            timer.stopTimer();
            metricsHelper.recordLatency("KEY_STORE_GEY_KEY", timer);
        }
    }

    /**
     * Generates a 256-bit AES key inside AndroidKeyStore under the version's alias, limited to
     * encryption and decryption with GCM and no padding. Only the alias and metadata reach the
     * preferences, never the key bytes.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private CryptoMaterial createKey(final CryptoMetaData cryptoMetaData,
                                     final KeyMaterialAccessControlOptions keyMaterialAccessControlOptions)
            throws NonRetryableException {

        final SimpleTimer timer = new SimpleTimer();
        timer.startTimer();
        // Cleared only in the catch, so the success counter recorded in finally reads 1.0 or 0.0
        // for each attempt.
        boolean isSuccessful = true;

        try {
            // Set the alias of the entry in Android KeyStore where the key will appear
            // and the constrains (purposes) in the constructor of the Builder

            final String keyAlias = getKeyStoreAlias(cryptoMetaData.getKeyName(), cryptoMetaData.getVersion());
            Log.i(TAG, "Creating a new Key with Alias : " + keyAlias);

            final KeyGenerator keyGenerator =
                    KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES,
                            "AndroidKeyStore");

            // @formatter:off
            final KeyGenParameterSpec.Builder builder =
                    new KeyGenParameterSpec.Builder(keyAlias,
                            KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);

            builder.setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                   .setKeySize(256)
                   .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE);

            // User authentication and its validity window are applied only when requested;
            // otherwise the key is usable without authentication.
            if (keyMaterialAccessControlOptions.isAuthenticationRequired()) {
                builder.setUserAuthenticationRequired(keyMaterialAccessControlOptions.isAuthenticationRequired());
                builder.setUserAuthenticationValidityDurationSeconds(keyMaterialAccessControlOptions.getAuthenticationValidityDurationSeconds());
            }

            // @formatter:on

            keyGenerator.init(builder.build());
            // Generating through the AndroidKeyStore provider also stores the key under the alias,
            // which is how getKey finds it later.
            final SecretKey secretKey = keyGenerator.generateKey();

            return CryptoMaterial.builder()
                                 .secretKey(secretKey)
                                 .cryptoMetaData(cryptoMetaData)
                                 .build();
        } catch (final NoSuchAlgorithmException | NoSuchProviderException | InvalidAlgorithmParameterException e) {
            isSuccessful = false;
            throw new NonRetryableException("Error occurred while creating a Secret",
                    ErrorCode.INTERNAL_ISSUE, e);
        } finally {
            timer.stopTimer();
            metricsHelper.recordLatency("KEY_STORE_CREATE_KEY", timer);
            metricsHelper.recordCounterMetric("KEY_STORE_CREATE_KEY_SUCCESS", isSuccessful ? 1.0 : 0.0);
        }
    }

    /**
     * Removes a single version's KeyStore entry; preference entries are left to the caller.
     */
    private void deleteKeyFromKeyStore(final String keyName, final int version)
            throws NonRetryableException {

        final String keyAlias = getKeyStoreAlias(keyName, version);

        try {
            Log.i(TAG, "Deleting key with alias : " + keyAlias + " from key store.");
            mKeyStore.deleteEntry(keyAlias);
        } catch (final KeyStoreException e) {
            throw new NonRetryableException("Error occurred while deleting the Secret key : " + e.getMessage(),
                    ErrorCode.INTERNAL_ISSUE, e);
        }
    }

    /**
     * Serialises the whole CryptoMetaData, including its created timestamp, as JSON under the
     * name#version alias. This overwrites any earlier value for that version.
     */
    private void storeCryptoMetaDataInSharedPrefs(final CryptoMetaData cryptoMetaData)
            throws NonRetryableException {

        final SharedPreferences prefs = getSharedPrefs();
        final String keyAlias = getKeyStoreAlias(cryptoMetaData.getKeyName(), cryptoMetaData.getVersion());

        final String serializedValue;

        try {
            serializedValue = OBJECT_MAPPER.writeValueAsString(cryptoMetaData);
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putString(keyAlias, serializedValue);
            editor.commit();
        } catch (final JsonProcessingException e) {
            throw new NonRetryableException("Error adding key meta data info to sharedPrefs",
                    ErrorCode.INTERNAL_ISSUE, e);
        }
    }

    /**
     * Null or whitespace-only values count as absent, but JSON that fails to parse raises
     * NonRetryableException instead of being treated as missing.
     */
    private Optional<CryptoMetaData> getCryptoMetaDataInSharedPrefs(final String keyName, final int version)
            throws NonRetryableException {

        final String keyAlias = getKeyStoreAlias(keyName, version);
        final SharedPreferences prefs = getSharedPrefs();

        final String serializedCryptoMetaData = prefs.getString(keyAlias, null);

        final Optional<CryptoMetaData> optional;
        if (StringUtils.isBlank(serializedCryptoMetaData)) {
            optional = Optional.absent();
        } else {
            try {
                final CryptoMetaData cryptoMetaData =
                        OBJECT_MAPPER.readValue(serializedCryptoMetaData, CryptoMetaData.class);

                optional = Optional.of(cryptoMetaData);
            } catch (final IOException e) {
                throw new NonRetryableException("Error retrieving key meta data info from sharedPrefs",
                        ErrorCode.INTERNAL_ISSUE, e);
            }
        }

        return optional;
    }

    /**
     * Overwrites the name's pointer unconditionally; after version 3 is created the pointer reads
     * 3, whatever it held before.
     */
    private void storeLatestKeyInfoInfoSharedPrefs(final CryptoMetaData cryptoMetaData) {
        final SharedPreferences prefs = getSharedPrefs();
        final SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(cryptoMetaData.getKeyName(), cryptoMetaData.getVersion());
        editor.commit();
    }

    private Optional<CryptoMetaData> getLatestKeyInfoFromSharedPrefs(final String keyName)
            throws NonRetryableException {

        final SharedPreferences prefs = getSharedPrefs();
        // -1 is the sentinel for no pointer; versions stored here start at 1, so a real value
        // never equals it.
        final int latestKeyVersion = prefs.getInt(keyName, -1);

        final Optional<CryptoMetaData> optional;
        if (latestKeyVersion == -1) {
            DebugUtil.Log.d(TAG, "No Entry found for latestKey info for key : " + keyName);
            optional = Optional.absent();
        } else {
            optional = getCryptoMetaDataInSharedPrefs(keyName, latestKeyVersion);
        }

        return optional;
    }

    /**
     * load(null) initialises the AndroidKeyStore before any lookup. Any failure is counted as a
     * metric and rethrown unchecked, so construction fails.
     */
    private KeyStore getKeyStoreInstance() {
        KeyStore keyStore;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
        } catch (final KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            metricsHelper.recordCounterMetric("KEY_STORE_INSTANTIATION_FAILURE", 1.0);
            throw new RuntimeException("Exception occurred while instantiating Key Store", e);
        }

        return keyStore;
    }

    // Keys expire after one year (365.2425 days) in milliseconds.
    private boolean isKeyExpired(final CryptoMetaData cryptoMetaData) {
        // The comparison is strict: a key created at time T is still valid at exactly T +
        // 31556952000 ms and counts as expired one millisecond later.
        return ((System.currentTimeMillis() - cryptoMetaData.getCreatedTimeStamp())
                > 31556952000L);
    }

    private SharedPreferences getSharedPrefs() {
        // Every call returns the same private file, so pointers and metadata share one namespace
        // keyed by name and name#version.
        return context.getSharedPreferences("SSKeyVersionStore",
                Context.MODE_PRIVATE);
    }

    /**
     * Example: name "pay" and version 2 give "pay#2", used both as the KeyStore alias and as the
     * metadata preference key.
     */
    private String getKeyStoreAlias(final String keyName, final int version) {
        return keyName + "#" + version;
    }
}
