package com.amazon.mShop.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The items the customer has viewed, newest first, kept in the shared preferences.
 * An item viewed again moves to the front instead of standing twice.
 */
public final class ViewHistory {
    static final String PREFERENCES_NAME = "view_history";
    static final String KEY_ASINS = "asins";
    private static final String SEPARATOR = ",";

    private ViewHistory() {
    }

    /**
     * Records a view of the item.
     */
    public static synchronized void add(final Context context, final String asin) {
        final List<String> asins = getAsins(context);
        asins.remove(asin);
        asins.add(0, asin);
        getPreferences(context).edit().putString(KEY_ASINS, TextUtils.join(SEPARATOR, asins)).apply();
    }

    /**
     * @return the viewed items' ASINs, newest first; empty when nothing was viewed
     */
    public static synchronized List<String> getAsins(final Context context) {
        final String asins = getPreferences(context).getString(KEY_ASINS, "");
        return asins.isEmpty() ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(asins.split(SEPARATOR)));
    }

    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
