/*
 * Keeps the two debug settings in fields and in a private preferences file. init loads the fields
 * from the file, and each setter writes to the file and the field. The getters never read the
 * file, so they return null until init or a setter has run in this instance.
 */
package com.amazon.mshopsearch.search;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.mshopsearch.api.SearchWebviewHelperService;

/**
 * Keeps the search web view's debug settings in their own preferences.
 */
public class SearchWebviewHelperServiceImpl implements SearchWebviewHelperService {
    private static final String PREFERENCES_NAME = "SearchWebviewDebug";
    private static final String SHOPPING_PORTAL_ENDPOINT_KEY = "shoppingPortalEndpoint";
    private static final String QUERY_STRING_KEY = "queryString";

    private String mShoppingPortalEndpoint;
    private String mQueryString;

    @Override
    public void init(final Context context) {
        // A key that was never saved gives null, not "".
        mShoppingPortalEndpoint = getPreferences(context).getString(SHOPPING_PORTAL_ENDPOINT_KEY, null);
        mQueryString = getPreferences(context).getString(QUERY_STRING_KEY, null);
    }

    @Override
    public String getShoppingPortalEndpoint() {
        return mShoppingPortalEndpoint;
    }

    @Override
    public void setShoppingPortalEndpoint(final Context context, final String endpoint) {
        // apply writes the file in the background. The field is set right after, so the getters
        // give the new value at once.
        getPreferences(context).edit().putString(SHOPPING_PORTAL_ENDPOINT_KEY, endpoint).apply();
        mShoppingPortalEndpoint = endpoint;
    }

    @Override
    public String getQueryString() {
        return mQueryString;
    }

    @Override
    public void setQueryString(final Context context, final String queryString) {
        getPreferences(context).edit().putString(QUERY_STRING_KEY, queryString).apply();
        mQueryString = queryString;
    }

    /**
     * Fetched on each call rather than kept, so every method uses the context it was handed.
     */
    private static SharedPreferences getPreferences(final Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
