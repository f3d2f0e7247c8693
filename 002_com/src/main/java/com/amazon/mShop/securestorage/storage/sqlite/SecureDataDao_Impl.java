/*
 * Stores and reads SecureData rows in the `data` table of a RoomDatabase, keyed by unique_key.
 * Write statements and adapters are built once in the constructor and reused, and each write call
 * runs inside its own transaction. Reads bind their arguments to a pooled RoomSQLiteQuery, map
 * cursor columns onto SecureData by column name, and close the cursor and release the query in
 * finally. Expiry is a two-step flow: getExpiredEntries finds rows whose last_interacted_time plus
 * ttl falls before a reference time and whose value is still set, and markEntriesAsExpired nulls
 * the value of the given keys. Once nulled, rows stay in the table but drop out of getIds and of
 * later expiry scans.
 */
package com.amazon.mShop.securestorage.storage.sqlite;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Every write method wraps its statement in
 * beginTransaction/setTransactionSuccessful/endTransaction, so an exception before
 * setTransactionSuccessful rolls the change back.
 */
@SuppressWarnings("unchecked")
public class SecureDataDao_Impl implements SecureDataDao {
  /**
   * Shared by all statements, queries and transactions below.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE means inserting a row whose unique_key already exists replaces that row, so
   * insertItem also serves as an update.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSecureData;

  /**
   * Deletes match on unique_key alone; no other field of the passed SecureData affects which row
   * is removed.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSecureData;

  /**
   * A SharedSQLiteStatement keeps one compiled statement for reuse; every acquire must be paired
   * with a release, which the methods below do in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteItemsOfFeature;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateLastInteractedTime;

  public SecureDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSecureData = new EntityInsertionAdapter<SecureData>(__db) {
      @Override
      public String createQuery() {
        // The ten column names are listed in the same order as bind indices 1 to 10 below, so
        // adding or moving a column means changing both together.
        return "INSERT OR REPLACE INTO `data`(`unique_key`,`feature_id`,`id`,`customer_id`,`value`,`ttl`,`encryption_key_name`,`encryption_key_version`,`created_time`,`last_interacted_time`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SecureData value) {
        // Object fields that are null are bound as SQL NULL; the primitive fields (ttl, key
        // version, times) are always bound as numbers.
        if (value.getUniqueKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueKey());
        }
        if (value.getFeatureId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFeatureId());
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getCustomerId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCustomerId());
        }
        if (value.getEncryptedValue() == null) {
          stmt.bindNull(5);
        } else {
          // The encrypted value is stored as a blob; a NULL here is what the expiry queries treat
          // as an already-expired entry.
          stmt.bindBlob(5, value.getEncryptedValue());
        }
        // ttl is added directly to last_interacted_time in getExpiredEntries, so both must be
        // stored in the same time unit.
        stmt.bindLong(6, value.getTimeToLive());
        if (value.getEncryptionKeyAlias() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEncryptionKeyAlias());
        }
        stmt.bindLong(8, value.getEncryptionKeyVersion());
        stmt.bindLong(9, value.getCreatedTime());
        stmt.bindLong(10, value.getLastInteractedTime());
      }
    };
    this.__deletionAdapterOfSecureData = new EntityDeletionOrUpdateAdapter<SecureData>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `data` WHERE `unique_key` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SecureData value) {
        // Only the key is bound, matching the single placeholder in the DELETE above.
        if (value.getUniqueKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUniqueKey());
        }
      }
    };
    this.__preparedStmtOfDeleteItemsOfFeature = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM data WHERE feature_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this removes every row in the table.
        final String _query = "DELETE FROM  data";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateLastInteractedTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the timestamp column; if no row has the key, zero rows change and no error
        // is raised.
        final String _query = "Update  data SET last_interacted_time = ?  where  unique_key = ? ";
        return _query;
      }
    };
  }

  @Override
  public void insertItem(SecureData secureData) {
    // The insert commits only if setTransactionSuccessful is reached; endTransaction in finally
    // either commits or rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSecureData.insert(secureData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteItems(List<SecureData> items) {
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the delete once per item inside this one transaction, so
      // either all deletes commit or none do.
      __deletionAdapterOfSecureData.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteItemsOfFeature(String featureId) {
    // The statement is acquired before the transaction and released after endTransaction, so it
    // goes back to the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteItemsOfFeature.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (featureId == null) {
        // With `feature_id = ?`, a NULL argument matches no row in SQL, so a null featureId
        // deletes nothing.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, featureId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteItemsOfFeature.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateLastInteractedTime(String uniqueKey, long lastInteractedTime) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastInteractedTime.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Placeholder 1 is the new time and placeholder 2 is the key, following their order in the
      // UPDATE text.
      _stmt.bindLong(_argIndex, lastInteractedTime);
      _argIndex = 2;
      if (uniqueKey == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, uniqueKey);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastInteractedTime.release(_stmt);
    }
  }

  @Override
  public SecureData getItem(String uniqueKey) {
    final String _sql = "SELECT * FROM data WHERE unique_key = ?";
    // Acquires a pooled query sized for one argument; it is released in finally after the cursor
    // is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (uniqueKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, uniqueKey);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws if a column is missing, so SELECT * here depends on the table
      // keeping all ten named columns.
      final int _cursorIndexOfUniqueKey = _cursor.getColumnIndexOrThrow("unique_key");
      final int _cursorIndexOfFeatureId = _cursor.getColumnIndexOrThrow("feature_id");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCustomerId = _cursor.getColumnIndexOrThrow("customer_id");
      final int _cursorIndexOfEncryptedValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfTimeToLive = _cursor.getColumnIndexOrThrow("ttl");
      final int _cursorIndexOfEncryptionKeyAlias = _cursor.getColumnIndexOrThrow("encryption_key_name");
      final int _cursorIndexOfEncryptionKeyVersion = _cursor.getColumnIndexOrThrow("encryption_key_version");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("created_time");
      final int _cursorIndexOfLastInteractedTime = _cursor.getColumnIndexOrThrow("last_interacted_time");
      final SecureData _result;
      // Only the first row is read, since unique_key should identify at most one row; an empty
      // result returns null.
      if(_cursor.moveToFirst()) {
        _result = new SecureData();
        final String _tmpUniqueKey;
        _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
        _result.setUniqueKey(_tmpUniqueKey);
        final String _tmpFeatureId;
        _tmpFeatureId = _cursor.getString(_cursorIndexOfFeatureId);
        _result.setFeatureId(_tmpFeatureId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpCustomerId;
        _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
        _result.setCustomerId(_tmpCustomerId);
        final byte[] _tmpEncryptedValue;
        // This may be null for entries already marked expired, because this query does not filter
        // on value.
        _tmpEncryptedValue = _cursor.getBlob(_cursorIndexOfEncryptedValue);
        _result.setEncryptedValue(_tmpEncryptedValue);
        final long _tmpTimeToLive;
        _tmpTimeToLive = _cursor.getLong(_cursorIndexOfTimeToLive);
        _result.setTimeToLive(_tmpTimeToLive);
        final String _tmpEncryptionKeyAlias;
        _tmpEncryptionKeyAlias = _cursor.getString(_cursorIndexOfEncryptionKeyAlias);
        _result.setEncryptionKeyAlias(_tmpEncryptionKeyAlias);
        final int _tmpEncryptionKeyVersion;
        _tmpEncryptionKeyVersion = _cursor.getInt(_cursorIndexOfEncryptionKeyVersion);
        _result.setEncryptionKeyVersion(_tmpEncryptionKeyVersion);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _result.setCreatedTime(_tmpCreatedTime);
        final long _tmpLastInteractedTime;
        _tmpLastInteractedTime = _cursor.getLong(_cursorIndexOfLastInteractedTime);
        _result.setLastInteractedTime(_tmpLastInteractedTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getIds(String featureId, String customerId) {
    // `value IS NOT NULL` skips expired entries, and a null featureId or customerId matches no row
    // because `=` never matches NULL.
    final String _sql = "SELECT id FROM data WHERE feature_id = ?  AND customer_id = ?  AND value IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (featureId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, featureId);
    }
    _argIndex = 2;
    if (customerId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, customerId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // The cursor's row count is used as the initial capacity, so the list does not need to grow.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is id, the only column this query selects.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SecureData> getExpiredEntries(long referenceExpiryTimeStamp) {
    // Example: last_interacted_time 1000 and ttl 500 give 1500, so the row is returned for
    // reference 1600 but not for 1500, because the comparison is strict. The value and encryption
    // key name columns are not selected, so items returned here have those fields unset.
    final String _sql = "SELECT unique_key, id, feature_id, created_time, last_interacted_time, encryption_key_version, customer_id, ttl  FROM data WHERE (last_interacted_time  + ttl ) < ? AND value IS NOT NULL";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, referenceExpiryTimeStamp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUniqueKey = _cursor.getColumnIndexOrThrow("unique_key");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfFeatureId = _cursor.getColumnIndexOrThrow("feature_id");
      final int _cursorIndexOfCreatedTime = _cursor.getColumnIndexOrThrow("created_time");
      final int _cursorIndexOfLastInteractedTime = _cursor.getColumnIndexOrThrow("last_interacted_time");
      final int _cursorIndexOfEncryptionKeyVersion = _cursor.getColumnIndexOrThrow("encryption_key_version");
      final int _cursorIndexOfCustomerId = _cursor.getColumnIndexOrThrow("customer_id");
      final int _cursorIndexOfTimeToLive = _cursor.getColumnIndexOrThrow("ttl");
      // Returns an empty list rather than null when nothing has expired.
      final List<SecureData> _result = new ArrayList<SecureData>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SecureData _item;
        _item = new SecureData();
        final String _tmpUniqueKey;
        _tmpUniqueKey = _cursor.getString(_cursorIndexOfUniqueKey);
        _item.setUniqueKey(_tmpUniqueKey);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpFeatureId;
        _tmpFeatureId = _cursor.getString(_cursorIndexOfFeatureId);
        _item.setFeatureId(_tmpFeatureId);
        final long _tmpCreatedTime;
        _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
        _item.setCreatedTime(_tmpCreatedTime);
        final long _tmpLastInteractedTime;
        _tmpLastInteractedTime = _cursor.getLong(_cursorIndexOfLastInteractedTime);
        _item.setLastInteractedTime(_tmpLastInteractedTime);
        final int _tmpEncryptionKeyVersion;
        _tmpEncryptionKeyVersion = _cursor.getInt(_cursorIndexOfEncryptionKeyVersion);
        _item.setEncryptionKeyVersion(_tmpEncryptionKeyVersion);
        final String _tmpCustomerId;
        _tmpCustomerId = _cursor.getString(_cursorIndexOfCustomerId);
        _item.setCustomerId(_tmpCustomerId);
        final long _tmpTimeToLive;
        _tmpTimeToLive = _cursor.getLong(_cursorIndexOfTimeToLive);
        _item.setTimeToLive(_tmpTimeToLive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int markEntriesAsExpired(List<String> uniqueKeys) {
    // The SQL is rebuilt on each call because the number of placeholders follows the list size;
    // for example, three keys give `unique_key in (?,?,?)`. A null list throws at size().
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Update  data SET value = NULL where  unique_key in (");
    final int _inputSize = uniqueKeys.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // A fresh statement is compiled for each call instead of using a shared one, and all keys are
    // bound before the transaction begins.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : uniqueKeys) {
      if (_item == null) {
        // A null key binds NULL, which `IN` never matches, so it changes no row.
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      // Returns the number of rows actually changed, which is smaller than the list size when some
      // keys have no row.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }
}
