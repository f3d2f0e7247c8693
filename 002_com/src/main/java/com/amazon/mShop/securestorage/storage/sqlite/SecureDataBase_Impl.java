/*
 * Builds the SQLite open helper with a delegate that creates, drops and validates the `data`
 * table, and records IDENTITY_HASH so that RoomOpenHelper can compare it on later opens. It also
 * creates the one DAO lazily, tracks invalidation on `data` and empties the table on request.
 */
package com.amazon.mShop.securestorage.storage.sqlite;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room's implementation of {@link SecureDataBase}, written as Room generates it: it creates the
 * `data` table that {@link SecureDataDao_Impl} reads and writes.
 */
@SuppressWarnings("unchecked")
public class SecureDataBase_Impl extends SecureDataBase {
  /**
   * Passed as both the identity and the legacy hash. If the schema changes but this string does
   * not, Room cannot spot the mismatch.
   */
  private static final String IDENTITY_HASH = "secure_storage_data_v1";

  private volatile SecureDataDao _secureDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version 1 matches the @Database version of the parent class.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The column types mirror SecureData: primitive fields are NOT NULL, strings and the blob
        // are nullable, and unique_key is the primary key. A nullable value is what lets an
        // expired item keep its row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `data` (`unique_key` TEXT NOT NULL, `feature_id` TEXT, `id` TEXT, `customer_id` TEXT, `value` BLOB, `ttl` INTEGER NOT NULL, `encryption_key_name` TEXT, `encryption_key_version` INTEGER NOT NULL, `created_time` INTEGER NOT NULL, `last_interacted_time` INTEGER NOT NULL, PRIMARY KEY(`unique_key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row holding the hash, which RoomOpenHelper reads back
        // on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + IDENTITY_HASH + "\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the `data` table and leaves room_master_table in place.
        _db.execSQL("DROP TABLE IF EXISTS `data`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and invalidation tracking is set up before any callbacks run, so
        // the callbacks can already use both.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected columns of `data`. The boolean is whether a column is NOT NULL, and the number
        // is its primary-key position: 1 for unique_key and 0 for the rest.
        final HashMap<String, TableInfo.Column> _columnsData = new HashMap<String, TableInfo.Column>(10);
        _columnsData.put("unique_key", new TableInfo.Column("unique_key", "TEXT", true, 1));
        _columnsData.put("feature_id", new TableInfo.Column("feature_id", "TEXT", false, 0));
        _columnsData.put("id", new TableInfo.Column("id", "TEXT", false, 0));
        _columnsData.put("customer_id", new TableInfo.Column("customer_id", "TEXT", false, 0));
        _columnsData.put("value", new TableInfo.Column("value", "BLOB", false, 0));
        _columnsData.put("ttl", new TableInfo.Column("ttl", "INTEGER", true, 0));
        _columnsData.put("encryption_key_name", new TableInfo.Column("encryption_key_name", "TEXT", false, 0));
        _columnsData.put("encryption_key_version", new TableInfo.Column("encryption_key_version", "INTEGER", true, 0));
        _columnsData.put("created_time", new TableInfo.Column("created_time", "INTEGER", true, 0));
        _columnsData.put("last_interacted_time", new TableInfo.Column("last_interacted_time", "INTEGER", true, 0));
        final TableInfo _infoData = new TableInfo("data", _columnsData,
            new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingData = TableInfo.read(_db, "data");
        // Any difference from the live table, such as a missing column or changed nullability,
        // throws and stops the database from opening.
        if (! _infoData.equals(_existingData)) {
          throw new IllegalStateException("Migration didn't properly handle data(com.amazon.mShop.securestorage.storage.sqlite.SecureData).\n"
                  + " Expected:\n" + _infoData + "\n"
                  + " Found:\n" + _existingData);
        }
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are notified of changes to the `data` table only.
    return new InvalidationTracker(this, "data");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless Room was built to allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs, and then VACUUM reclaims file
      // space if no outer transaction is open, since VACUUM cannot run inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SecureDataDao getSecureDataDao() {
    // Double-checked creation: the volatile field lets other threads see the DAO once it is set,
    // and the lock ensures that only one is built.
    if (_secureDataDao != null) {
      return _secureDataDao;
    } else {
      synchronized(this) {
        if(_secureDataDao == null) {
          _secureDataDao = new SecureDataDao_Impl(this);
        }
        return _secureDataDao;
      }
    }
  }
}
