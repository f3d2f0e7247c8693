package com.amazon.mShop.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.amazon.mShop.actionBar.AppChromeMetricsLogger;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.categoryBrowse.CategoryMetadata;
import com.amazon.mShop.search.ScopedSearch;

/**
 * The search bar at the top of the home page. A tap logs its ref marker before the click listener
 * that opens the search runs.
 */
public class HomeSearchBar extends LinearLayout {

    /** The ref marker logged when the bar is tapped outside a bar that logs its own. */
    static final String REF_MARKER = "HomeSearchBar";

    public HomeSearchBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        logRefMarker();
        return super.performClick();
    }

    /**
     * Logs the bar's ref marker; subclasses log their own.
     */
    public void logRefMarker() {
        AppChromeMetricsLogger.getInstance().logRefMarker(REF_MARKER);
    }

    /**
     * @return the text view of the bar that shows the search text
     */
    public TextView getSearchInputView() {
        return findViewById(R.id.home_search_bar_text);
    }

    /**
     * Shows as the bar's hint the department that the page holding the bar scopes searches to,
     * once the page knows it, else the plain search hint.
     */
    public void updateSearchBarHint() {
        String department = null;
        try {
            final Fragment page = FragmentManager.findFragment(this);
            if (page instanceof ScopedSearch && ((ScopedSearch) page).getCategoryMetadata() instanceof CategoryMetadata) {
                department = ((CategoryMetadata) ((ScopedSearch) page).getCategoryMetadata()).title;
            }
        } catch (IllegalStateException e) {
            // The bar is on no page of its own, so it has no scope.
        }
        getSearchInputView().setHint(TextUtils.isEmpty(department) ? getResources().getString(R.string.rs_search_menu_item)
                : getResources().getString(R.string.rs_search_in_department, department));
    }
}
