package com.amazon.mls.sushi.internal.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Utility class added for any functionality related to test settings.
 */
public class TestUtils {

    /**
     * @param context - Application context to read shared preferences.
     * @return source group that data is to be published.
     */
    public static String getTestSourceGroup(Context context) {
        // Returns null when nothing is stored under this key.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("com.amazon.mls.sushi.test.sourcegroup", null);
    }

}
