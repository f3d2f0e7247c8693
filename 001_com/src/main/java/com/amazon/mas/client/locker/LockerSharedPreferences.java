/*
 * Wraps the SharedPreferences injected under the name lockerSharedPreferences to read, write and
 * remove string and long values. The constructor decides once, from the platform level, whether
 * writes use synchronous commit or asynchronous apply. remove and clearAll always use commit.
 * Because the class is @Singleton, everything that injects it shares one instance.
 */
package com.amazon.mas.client.locker;

import android.content.SharedPreferences;
import android.os.Build;

import com.amazon.logging.Logger;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Class to get and use shared preferences stored on the device. 
 */
@Singleton
public class LockerSharedPreferences {
    private static final Logger LOG = Logger.getLogger(LockerSharedPreferences.class);

    /** Array of shared preferences keys in use; Names are class names referencing where the shared preference is being used. */
    private static final String [] SHARED_PREF_KEYS_ARRAY = 
        { "LockerSyncDecisionDelegate.priorityPendingSync",
          "LockerSyncDecisionDelegate.previousSync",
          "LockerSyncDecisionDelegate.firstServConfigChanged",
          "LockerSyncDecisionDelegate.appstoreFtue",
          "LockerSyncDelegate.periodicSyncInterval",
          "LockerSyncDecisionDelegate.latestSyncSucceeded"};


    /**
     * Set only in the constructor. When true, putString and putLong write with commit, which works
     * below API 9 where apply does not exist.
     */
    private boolean useCommit = false;
    private final SharedPreferences sharedPrefs;

    @Inject
    public LockerSharedPreferences(@Named("lockerSharedPreferences") SharedPreferences unencryptedSharedPrefs) {
        this.sharedPrefs = unencryptedSharedPrefs;
        if (Build.VERSION.SDK_INT < 9 ) { // API 9 introduces the apply() method.
          useCommit = true;
          LOG.d("Andriod API is less than 9; must use SharedPreferences.Editor.commit() method.");
        }
    }

    public boolean contains(String key) {
        return sharedPrefs.contains(key);

    }

    public void putString(String key, String value) {
        SharedPreferences.Editor sharedPrefEditor = sharedPrefs.edit().putString(key, value);
        if (useCommit) {
          sharedPrefEditor.commit();
        } else {
          // apply updates the in-memory values at once and writes to disk in the background, so
          // the caller does not wait for the write.
          sharedPrefEditor.apply();
        }
    }

    public String getString(String key, String defValue) {
        return sharedPrefs.getString(key, defValue);

    }
    public void putLong(String key, long value) {
        SharedPreferences.Editor sharedPrefEditor =  sharedPrefs.edit().putLong(key, value);
        if (useCommit) {
          sharedPrefEditor.commit();
        } else {
          sharedPrefEditor.apply();
        }
    }

    /**
     * The stored primitive is returned boxed. defValue comes back when the key is absent.
     */
    public Long getLong(String key, long defValue) {
        return sharedPrefs.getLong(key, defValue);

    }

    public void remove(String key) {
        // This commits synchronously whatever useCommit says, so the removal is written before the
        // method returns.
        sharedPrefs.edit().remove(key).commit();
    }
    
    /**
     * clear removes every entry in the injected preferences file, whatever its key, and commit
     * blocks until the write finishes.
     */
    public void clearAll() {
        //heavy hammer, remove all shared preference keys used by locker
        sharedPrefs.edit().clear().commit();
        
        LOG.v("Cleared all of locker shared preferences");
    }
}
