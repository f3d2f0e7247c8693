package com.amazon.mShop.actionBar;

import android.content.Context;
import android.util.AttributeSet;

import com.amazon.mShop.chrome.actionbar.ActionBarUtils;
import com.amazon.mShop.chrome.actionbar.ChromeActionBarView;
import com.amazon.mshopsearch.api.ScopedSearch;

/**
 * The chrome action bar under its earlier name, which callers written against that name use.
 */
public class ActionBarViewV2 extends ChromeActionBarView {
    public ActionBarViewV2(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes the scoped search as the pages hold it; anything that is not a scoped search is
     * ignored, and null clears the scope.
     */
    public void updateScopedSearch(final Object scopedSearch) {
        if (scopedSearch == null || ActionBarUtils.isObjectScopedSearch(scopedSearch)) {
            updateScopedSearch((ScopedSearch) scopedSearch);
        }
    }
}
