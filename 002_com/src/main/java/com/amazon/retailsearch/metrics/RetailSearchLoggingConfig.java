package com.amazon.retailsearch.metrics;

import android.content.Context;

import com.amazon.mShop.android.lib.R;

/**
 * Logging configuration of search, read from the app's resources: whether search metrics are
 * logged at all, and the program name they are logged under.
 */
public class RetailSearchLoggingConfig {
    private final boolean loggingEnabled;
    private final String searchProgramName;

    public RetailSearchLoggingConfig(Context context) {
        loggingEnabled = context.getResources().getBoolean(R.bool.rs_logging_enabled);
        searchProgramName = context.getString(R.string.rs_search_program_name);
    }

    public boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public String getSearchProgramName() {
        return searchProgramName;
    }
}
