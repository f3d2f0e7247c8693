package com.amazon.mShop.appstore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps what the app store tells the shopping app, in the app's preferences.
 */
public final class AppstoreUtils {

    static final String APPSTORE_PREFERENCES = "AppstorePreferences";

    static final String KEY_COINS_COUNT = "appstoreCoinsCount";

    private AppstoreUtils() {
    }

    /**
     * Stores the customer's app store coins balance as the app store sent it; null removes it.
     */
    public static void setAppstoreCoinsCount(String coins, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APPSTORE_PREFERENCES, Context.MODE_PRIVATE).edit();
        if (coins == null) {
            editor.remove(KEY_COINS_COUNT);
        } else {
            editor.putString(KEY_COINS_COUNT, coins);
        }
        editor.apply();
    }
}
