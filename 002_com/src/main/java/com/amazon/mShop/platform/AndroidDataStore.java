/*
 * Implements DataStore on top of one private SharedPreferences file. Every accessor ends in a
 * plain key operation. The Marketplace overloads first rewrite the key through bind(key,
 * marketplace). The addBinding overloads rewrite it only when the flag is true, and then look up
 * the current marketplace from the Localization service at the time of the call. Writes go through
 * apply. edit returns a wrapper around a single SharedPreferences editor, so several changes are
 * written together.
 */
package com.amazon.mShop.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.rio.j2me.client.persistence.DataStore;
import com.amazon.shopkit.service.localization.Localization;

/**
 * The app's data store, kept in the "DataStore" shared preferences. A value bound to a marketplace
 * is kept under its key followed by "_" and the marketplace's obfuscated id; a binding call binds
 * it to the current marketplace.
 */
public class AndroidDataStore implements DataStore {

    private static final String PREFERENCES_NAME = "DataStore";

    private final SharedPreferences mPreferences;

    public AndroidDataStore(Context context) {
        mPreferences = getPreferences(context);
    }

    /**
     * Reads a boolean of the data store without an instance; false if it is not set.
     */
    public static boolean getBoolean(Context context, String key) {
        // Opens the same preferences file as the instances do, so it sees values written by any
        // AndroidDataStore.
        return getPreferences(context).getBoolean(key, false);
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String bind(String key, Marketplace marketplace) {
        // Example: key "cart" and a marketplace whose id is "ID" give "cart_ID". The key is not
        // checked for an existing suffix, so binding it twice appends a second suffix.
        return key + "_" + marketplace.getObfuscatedId();
    }

    private static String bind(String key, boolean addBinding) {
        // The current marketplace is looked up on every call, so bound keys follow a change of
        // marketplace. With addBinding false, the key is used unchanged.
        return addBinding ? bind(key, ShopKitProvider.getService(Localization.class).getCurrentMarketplace()) : key;
    }

    @Override
    public int getInt(String key) {
        // A missing int reads as 0, a missing long as 0L, a missing string as null, and a missing
        // boolean as false unless a default is given. A caller cannot tell an absent int or long
        // from a stored 0.
        return mPreferences.getInt(key, 0);
    }

    @Override
    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key) {
        // Delegates to the two-argument form with the default false.
        return getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue, boolean addBinding) {
        // A value written with addBinding true is found again only by a bound read while the same
        // marketplace is current. Any other read returns the default.
        return getBoolean(bind(key, addBinding), defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putBoolean(String key, boolean value, boolean addBinding) {
        putBoolean(bind(key, addBinding), value);
    }

    @Override
    public void putBoolean(String key, boolean value, Marketplace marketplace) {
        // Binds to the given marketplace rather than the current one, so this can write under
        // another marketplace's key.
        putBoolean(bind(key, marketplace), value);
    }

    @Override
    public String getString(String key) {
        // Strings have no default-value overload here, so callers must check for null.
        return mPreferences.getString(key, null);
    }

    @Override
    public String getString(String key, Marketplace marketplace) {
        return getString(bind(key, marketplace));
    }

    @Override
    public void putString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void putString(String key, String value, boolean addBinding) {
        putString(bind(key, addBinding), value);
    }

    @Override
    public void putString(String key, String value, Marketplace marketplace) {
        putString(bind(key, marketplace), value);
    }

    @Override
    public long getLong(String key) {
        return mPreferences.getLong(key, 0L);
    }

    @Override
    public long getLong(String key, boolean addBinding) {
        return getLong(bind(key, addBinding));
    }

    @Override
    public void putLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    @Override
    public void putLong(String key, long value, boolean addBinding) {
        putLong(bind(key, addBinding), value);
    }

    @Override
    public void remove(String key) {
        // Removes only the exact key given. Marketplace-bound copies stay until they are removed
        // through a binding overload.
        mPreferences.edit().remove(key).apply();
    }

    @Override
    public void remove(String key, boolean addBinding) {
        remove(bind(key, addBinding));
    }

    @Override
    public void remove(String key, Marketplace marketplace) {
        remove(bind(key, marketplace));
    }

    @Override
    public Editor edit() {
        // All calls on the returned Editor share this one editor, so their changes are written
        // together by apply. If apply is never called, nothing is stored.
        final SharedPreferences.Editor editor = mPreferences.edit();
        return new Editor() {
            @Override
            public Editor putString(String key, String value) {
                editor.putString(key, value);
                return this;
            }

            @Override
            public Editor putBoolean(String key, boolean value) {
                editor.putBoolean(key, value);
                return this;
            }

            @Override
            public Editor remove(String key) {
                editor.remove(key);
                return this;
            }

            @Override
            public void apply() {
                // SharedPreferences.apply commits in the background and reports no failure. Reads
                // on this process see the values at once.
                editor.apply();
            }
        };
    }
}
