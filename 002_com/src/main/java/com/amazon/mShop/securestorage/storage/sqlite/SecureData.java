package com.amazon.mShop.securestorage.storage.sqlite;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of the `data` table: one encrypted item of a feature and customer, with the key it was
 * encrypted with and its times. An expired item keeps its row without its value.
 */
@Data
@NoArgsConstructor
@Entity(tableName = "data")
public class SecureData {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "unique_key")
    private String uniqueKey;

    @ColumnInfo(name = "feature_id")
    private String featureId;

    @ColumnInfo(name = "id")
    private String id;

    @ColumnInfo(name = "customer_id")
    private String customerId;

    @ColumnInfo(name = "value")
    private byte[] encryptedValue;

    @ColumnInfo(name = "ttl")
    private long timeToLive;

    @ColumnInfo(name = "encryption_key_name")
    private String encryptionKeyAlias;

    @ColumnInfo(name = "encryption_key_version")
    private int encryptionKeyVersion;

    @ColumnInfo(name = "created_time")
    private long createdTime;

    @ColumnInfo(name = "last_interacted_time")
    private long lastInteractedTime;
}
