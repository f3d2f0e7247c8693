/*
 * Maps each SecureEnvelope to a SecureData row and back, and forwards every operation to
 * SecureDataDao. The primary key is built from the feature, customer and id joined by "#". All
 * work runs on the caller's thread except the last-use update after a read, which goes to the
 * executor. Expiry takes two calls: getExpiredEntriesInfo finds the rows past their time to live,
 * then markEntriesAsExpired clears their values.
 */
package com.amazon.mShop.securestorage.storage.sqlite;

import com.amazon.mShop.securestorage.crypto.CryptoMetaData;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.storage.SecureEnvelope;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * The {@link DataStore} over the secure storage's database: an item's row is keyed by its
 * feature, customer and id. Reading an item counts as using it: its last use time is brought up
 * to date on the executor.
 */
public class SQLiteDataStore implements DataStore {

    private final SecureDataDao secureDataDao;
    private final MetricsHelper metricsHelper;
    private final Executor executor;

    public SQLiteDataStore(final SecureDataDao secureDataDao, final MetricsHelper metricsHelper,
                           final Executor executor) {
        this.secureDataDao = secureDataDao;
        this.metricsHelper = metricsHelper;
        this.executor = executor;
    }

    @Override
    public void saveItem(final SecureEnvelope envelope) {
        // Both created and last-interacted times take this one timestamp, so the time to live
        // counts from the save. Because insertItem replaces on a key conflict, saving the same
        // item again also resets its created time.
        final long now = System.currentTimeMillis();
        final SecureData secureData = new SecureData();
        secureData.setUniqueKey(uniqueKey(envelope));
        secureData.setFeatureId(envelope.getFeatureId());
        secureData.setId(envelope.getId());
        secureData.setCustomerId(envelope.getCustomerId());
        secureData.setEncryptedValue(envelope.getEncryptedValue());
        secureData.setTimeToLive(envelope.getTimeToLive());
        // The envelope's crypto metadata must be set, or a NullPointerException is thrown before
        // anything is written.
        secureData.setEncryptionKeyAlias(envelope.getCryptoMetaData().getKeyName());
        secureData.setEncryptionKeyVersion(envelope.getCryptoMetaData().getVersion());
        secureData.setCreatedTime(now);
        secureData.setLastInteractedTime(now);
        secureDataDao.insertItem(secureData);
    }

    @Override
    public SecureEnvelope getItem(final SecureEnvelope envelope) {
        final String uniqueKey = uniqueKey(envelope);
        final SecureData secureData = secureDataDao.getItem(uniqueKey);
        if (secureData == null) {
            return null;
        }
        final long now = System.currentTimeMillis();
        // now is taken before scheduling, so the recorded time is that of the read, not of when
        // the executor runs. The item is returned without waiting, so a query right after may
        // still see the old time.
        executor.execute(() -> secureDataDao.updateLastInteractedTime(uniqueKey, now));
        // An expired row still yields an envelope here, only with a null encryptedValue.
        return toSecureEnvelope(secureData);
    }

    @Override
    public List<String> getIds(final String featureId, final String customerId) {
        // The DAO query keeps only rows whose value is non-null, so expired items are left out.
        return secureDataDao.getIds(featureId, customerId);
    }

    @Override
    public void removeItems(final List<SecureEnvelope> envelopes) {
        // Each row carries only its primary key, which is all a Room @Delete matches on. Keys that
        // have no row are skipped without error.
        final List<SecureData> items = new ArrayList<>();
        for (SecureEnvelope envelope : envelopes) {
            final SecureData secureData = new SecureData();
            secureData.setUniqueKey(uniqueKey(envelope));
            items.add(secureData);
        }
        secureDataDao.deleteItems(items);
    }

    @Override
    public void clearItems(final String featureId) {
        secureDataDao.deleteItemsOfFeature(featureId);
    }

    @Override
    public void clearDataStore() {
        secureDataDao.deleteAll();
    }

    @Override
    public List<SecureEnvelope> getExpiredEntriesInfo(final long referenceTimeStamp) {
        final List<SecureEnvelope> envelopes = new ArrayList<>();
        // The DAO query reads neither the value nor the key name, so these envelopes come back
        // with a null encryptedValue and a null key name in their metadata.
        for (SecureData secureData : secureDataDao.getExpiredEntries(referenceTimeStamp)) {
            envelopes.add(toSecureEnvelope(secureData));
        }
        return envelopes;
    }

    @Override
    public void markEntriesAsExpired(final List<SecureEnvelope> envelopes) {
        // An empty list returns without calling the DAO; a null list throws NullPointerException.
        if (envelopes.isEmpty()) {
            return;
        }
        final List<String> uniqueKeys = new ArrayList<>();
        for (SecureEnvelope envelope : envelopes) {
            uniqueKeys.add(uniqueKey(envelope));
        }
        secureDataDao.markEntriesAsExpired(uniqueKeys);
    }

    private static String uniqueKey(final SecureEnvelope envelope) {
        // For example, feature "wallet", customer "c1" and id "card" give "wallet#c1#card". A null
        // part is written as the text "null".
        return envelope.getFeatureId() + "#" + envelope.getCustomerId() + "#" + envelope.getId();
    }

    private static SecureEnvelope toSecureEnvelope(final SecureData secureData) {
        // The row's encryption key alias becomes the metadata's key name and its version the
        // metadata's version.
        return SecureEnvelope.builder()
                .featureId(secureData.getFeatureId())
                .customerId(secureData.getCustomerId())
                .id(secureData.getId())
                .timeToLive(secureData.getTimeToLive())
                .encryptedValue(secureData.getEncryptedValue())
                .cryptoMetaData(CryptoMetaData.builder()
                        .keyName(secureData.getEncryptionKeyAlias())
                        .version(secureData.getEncryptionKeyVersion())
                        .build())
                .build();
    }
}
