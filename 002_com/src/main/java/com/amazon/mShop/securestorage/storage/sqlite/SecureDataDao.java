/*
 * Room binds these queries to the `data` table. Rows are found by unique_key or by feature and
 * customer, and a NULL value marks an item as expired.
 */
package com.amazon.mShop.securestorage.storage.sqlite;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

/**
 * Room access to the `data` table (its implementation is {@link SecureDataDao_Impl}).
 */
@Dao
public interface SecureDataDao {

    /**
     * REPLACE deletes and re-inserts a row that has the same unique_key, so every column,
     * created_time included, takes the new values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertItem(SecureData secureData);

    /**
     * Matches rows by their primary key only; items with no row are ignored.
     */
    @Delete
    void deleteItems(List<SecureData> items);

    @Query("DELETE FROM data WHERE feature_id = :featureId")
    void deleteItemsOfFeature(String featureId);

    @Query("DELETE FROM  data")
    void deleteAll();

    @Query("Update  data SET last_interacted_time = :lastInteractedTime  where  unique_key = :uniqueKey ")
    void updateLastInteractedTime(String uniqueKey, long lastInteractedTime);

    @Query("SELECT * FROM data WHERE unique_key = :uniqueKey")
    SecureData getItem(String uniqueKey);

    @Query("SELECT id FROM data WHERE feature_id = :featureId  AND customer_id = :customerId  AND value IS NOT NULL")
    List<String> getIds(String featureId, String customerId);

    /**
     * A row is expired when last_interacted_time + ttl is before the given time. For example, last
     * use 1000 with ttl 500 gives 1500, which is expired at 1600 but not at 1500. The value and
     * key name columns are not selected.
     */
    @Query("SELECT unique_key, id, feature_id, created_time, last_interacted_time, encryption_key_version, customer_id, ttl "
            + " FROM data WHERE (last_interacted_time  + ttl ) < :referenceExpiryTimeStamp AND value IS NOT NULL")
    List<SecureData> getExpiredEntries(long referenceExpiryTimeStamp);

    /**
     * Returns the number of rows whose value was set to NULL.
     */
    @Query("Update  data SET value = NULL where  unique_key in (:uniqueKeys)")
    int markEntriesAsExpired(List<String> uniqueKeys);
}
