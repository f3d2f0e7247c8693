/*
 * Stores the debug settings in a private SharedPreferences file, keyed by each MozartDebugSettings
 * constant's toString text. Reads go through typed getters with fixed defaults. Writes go through
 * an Updater that batches edits on one editor until endUpdate commits them all at once.
 */
package com.amazon.mShop.mozart;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;

import javax.inject.Inject;

public class MozartDebugPreferences implements MozartDebugPreferencesService {
    private static final String TAG = MozartDebugPreferences.class.getSimpleName();

    private SharedPreferences mPreferences;

    @Inject
    public MozartDebugPreferences(Application application) {
        Context context = application.getApplicationContext();
        mPreferences = context.getSharedPreferences(
                "com.amazon.internationalization.MOZART_DEBUG_SETTINGS",
                Context.MODE_PRIVATE);
    }
    @Override
    public boolean isDebugApp() {
        return DebugSettings.DEBUG_ENABLED;
    }

    public Updater startUpdate() {
        return new Updater(mPreferences.edit());
    }

    @Override
    public String get(MozartDebugSettings setting) {
        // Returns null when the key is absent, which is also the case for a field saved empty,
        // since Updater removes empty strings rather than storing them.
        return mPreferences.getString(setting.toString(), null);
    }
    
    public int getInt(MozartDebugSettings setting) {
        // Returns 0 when unset; for EndpointType, 0 is PROD's position.
        return mPreferences.getInt(setting.toString(), 0);
    }
    
    public boolean getBoolean(MozartDebugSettings setting) {
        return mPreferences.getBoolean(setting.toString(), false);
    }

    public void log() {
        Log.d(TAG, "EndpointType value in Debug Settings is: " + getInt(MozartDebugSettings.EndpointType));
        Log.d(TAG, "Endpoint value in Debug Settings is: " + get(MozartDebugSettings.EndpointValue));
        Log.d(TAG, "Country value in Debug Settings is: " + get(MozartDebugSettings.Country));
        Log.d(TAG, "Language value in Debug Settings is: " + get(MozartDebugSettings.Language));
        Log.d(TAG, "Preferences on gateway Debug Settings is: " + getBoolean(MozartDebugSettings.SHOW_PREFS_BEFORE_GW));
    }
    
    /**
     * Holds a single editor; changes made through put are not visible to readers until endUpdate
     * commits them.
     */
    public static class Updater {
        private SharedPreferences.Editor mEditor;
        Updater(SharedPreferences.Editor editor) {
            mEditor = editor;
        }

        public Updater put(MozartDebugSettings setting, String value) {
            // Empty or null text deletes the key, so get later returns null instead of an empty
            // string.
            if (TextUtils.isEmpty(value)) {
                mEditor.remove(setting.toString());
            } else {
                mEditor.putString(setting.toString(), value);
            }
            return this;
        }
        
        public Updater put(MozartDebugSettings setting, int value) {
            mEditor.putInt(setting.toString(), value);
            return this;
        }
        
        public Updater put(MozartDebugSettings setting, boolean value) {
            mEditor.putBoolean(setting.toString(), value);
            return this;
        }

        public void endUpdate() {
            // commit writes synchronously, so the values are readable as soon as this returns.
            mEditor.commit();
        }
    }
}
