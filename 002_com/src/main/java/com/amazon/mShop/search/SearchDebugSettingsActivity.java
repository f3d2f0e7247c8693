/*
 * Shows retail search debug settings: onCreate wraps a SearchDebugView in a ScrollView that fills
 * its parent and installs that as the activity's root view.
 */
package com.amazon.mShop.search;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.retailsearch.android.api.debug.SearchDebugView;

/**
 * Activity that lets users configure retail search components
 */
public class SearchDebugSettingsActivity extends AmazonActivity{

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // Setting layout for the scroll view
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The debug view is the scroll view's only child, which a ScrollView requires.
        scrollView.addView(new SearchDebugView(this));

        setRootView(scrollView);
    }

}
