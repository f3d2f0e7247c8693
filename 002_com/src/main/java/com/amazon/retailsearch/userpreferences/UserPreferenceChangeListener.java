package com.amazon.retailsearch.userpreferences;

import com.amazon.retailsearch.android.ui.results.ResultLayoutType;

/**
 * Listener on changes to preferences of a user.
 */
public interface UserPreferenceChangeListener {

    /**
     * Called when a result layout type is updated
     *
     * @param resultLayoutType
     *          {@link ResultLayoutType} the result layout type this is switching to
     */
    void onResultLayoutTypeUpdated(ResultLayoutType resultLayoutType);
}
