/*
 * Room database over the single SecureData table, at schema version 1. It is opened lazily as a
 * process-wide singleton.
 */
package com.amazon.mShop.securestorage.storage.sqlite;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * The secure storage's database, one per process.
 */
@Database(entities = {SecureData.class}, version = 1, exportSchema = false)
public abstract class SecureDataBase extends RoomDatabase {

    private static final String DATABASE_NAME = "secure_storage.db";

    private static SecureDataBase sInstance;

    // Room supplies the body of this method in its implementing subclass.
    public abstract SecureDataDao getSecureDataDao();

    public static synchronized SecureDataBase getInstance(final Context context) {
        if (sInstance == null) {
            // The application context keeps the singleton from holding an Activity. Because the
            // method is synchronized, concurrent first callers share one instance.
            sInstance = Room.databaseBuilder(context.getApplicationContext(), SecureDataBase.class, DATABASE_NAME)
                    .build();
        }
        return sInstance;
    }
}
