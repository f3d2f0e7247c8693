/*
 * Web search fragment that keeps the search bar, and on large screens the activity's autocomplete
 * text view, showing the keywords of the page. It does this for pages being loaded, pages gone
 * back to, and a page's search context event. Each path ends in updateSearchBarText(String), which
 * also stores the term as the previous search term. The query intent is saved in the instance
 * state and restored in onCreate. The creation time is handed to the web view as its real click
 * time once the view exists.
 */
package com.amazon.mShop.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.widget.AutoCompleteTextView;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.web.MShopWebSearchBarFragment;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.retailsearch.metrics.SourceName;
import com.amazon.retailsearch.util.UrlUtils;

/**
 * Web page search fragment that keeps the search bar text in sync with the
 * keywords of the page being loaded.
 */
public class MShopWebSearchFragment extends MShopWebSearchBarFragment {
    private static final String TAG = MShopWebSearchFragment.class.getSimpleName();

    private static final String QUERY_INTENT_SAVE_KEY = "WebSearchFragment_QueryIntent";
    /**
     * Stays null when no search intent was set or restored; it is only saved when non-null.
     */
    private Intent mQueryIntent = null;
    /**
     * Taken in onCreate, so it marks when the fragment was created, not when the page finished
     * loading.
     */
    private long mSearchStartTime;

    /**
     * Search text view of the hosting activity; only looked up on large screen devices.
     */
    private AutoCompleteTextView mSearchAutoCompleteText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An intent set through setQueryIntent before onCreate wins over the saved one.
        if (savedInstanceState != null && mQueryIntent == null) {
            mQueryIntent = (Intent) savedInstanceState.getParcelable(QUERY_INTENT_SAVE_KEY);
            // The class loader lets the intent's extras be read back with the app's classes;
            // without an activity the restored intent is dropped.
            if (mQueryIntent != null && getActivity() != null) {
                mQueryIntent.setExtrasClassLoader(getActivity().getClassLoader());
            } else {
                mQueryIntent = null;
            }
        }
        mSearchStartTime = System.currentTimeMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The text view is looked up before super.onCreateView, so it is already set if the base
        // view creation updates the search text.
        boolean isLargeScreenDevice = SearchActivityUtils.isLargeScreenDevice(AndroidPlatform.getInstance().getApplicationContext());
        if (isLargeScreenDevice) {
            Activity activity = getActivity();
            if (activity != null) {
                mSearchAutoCompleteText = (AutoCompleteTextView) activity.findViewById(R.id.query_entry_autocomplete_text_view);
            }
        }

        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The web view only exists after super.onCreateView, so the click time cannot be set
        // earlier.
        MASHWebView mWebView = getWebView();
        if (mWebView != null) {
            mWebView.setRealClickTime(mSearchStartTime);
        } else {
            // A missing web view is counted as a search metric and logged, not thrown.
            logSearchCounter("error:failedToSetRealClickTimeInFragment");
            DebugUtil.Log.e(TAG, "Failed to set real click time");
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (mQueryIntent != null) {
            savedInstanceState.putParcelable(QUERY_INTENT_SAVE_KEY, mQueryIntent);
        }
    }

    /**
     * Sets the intent of the search that this page shows; it is kept across a re-creation.
     */
    public void setQueryIntent(Intent queryIntent) {
        mQueryIntent = queryIntent;
    }

    @Override
    protected boolean shouldShowHomeBar() {
        return true;
    }

    /**
     * Only updates the search bar from the address being loaded; returning false lets the
     * navigation go on unchanged.
     */
    public boolean shouldOverrideForwardNavigation(NavigationRequest request) {
        updateSearchBarText(request);
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The home bar may be absent, so the search bar is only set up when it exists.
        if (mWebHomeBar != null) {
            mWebHomeBar.setupSearchBar(true);
        }
    }

    @Override
    public void goBack(int steps) {
        WebBackForwardList copyBackForwardList = getWebView().copyBackForwardList();
        // The text is only updated when the history reaches back that far. For example, at index 3
        // with steps 2, the item at index 1 gives the keywords, while steps 4 updates nothing but
        // still goes back.
        if (copyBackForwardList != null && copyBackForwardList.getCurrentIndex() >= steps) {
            WebHistoryItem itemAtIndex = copyBackForwardList.getItemAtIndex(copyBackForwardList
                    .getCurrentIndex() - steps);
            if (itemAtIndex != null) {
                updateSearchBarWithUri(itemAtIndex.getUrl());
            }
        }
        // The base navigation runs after the text update and runs even when no history item was
        // found.
        super.goBack(steps);
    }

    private void updateSearchBarText(NavigationRequest request) {
        final Uri uri = request.getUri();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            updateSearchBarWithUri(uri.toString());
        }
    }

    private void updateSearchBarWithUri(String uriString) {
        // The keywords are read from the address, and an address without keywords leaves the
        // search bar as it was.
        final String searchQuery = UrlUtils.getKeywords(uriString);
        updateSearchBarText(searchQuery);
    }

    public void updateSearchBarText(String searchQuery) {
        // Null or empty keywords change nothing, so neither text view nor the previous search term
        // is cleared.
        if (!TextUtils.isEmpty(searchQuery)) {
            // Update the search box with the search query
            if (mWebHomeBar != null) {
                // The home bar's search input shows the text on all devices; the autocomplete view
                // below is only non-null on large screens.
                mWebHomeBar.getSearchBar().getSearchInputView().setText(searchQuery);
            }

            // Update the auto complete text view for large screen devices
            if (mSearchAutoCompleteText != null) {
                mSearchAutoCompleteText.setText(searchQuery);
            }

            // Store this search as the previous search term
            SearchActivityUtils.setPreviousSearchTerm(searchQuery);
        }
    }

    /**
     * Takes the search context that the page sends: the app bar is inflated again for the page's
     * store, and non-empty keywords go in the search bar.
     */
    public void handleMashSerachContextEvent(String store, String keywords) {
        MShopWebViewContainer container = getContainer();
        if (container != null) {
            container.inflateAppBar(container.getContext(), store);
        }
        updateSearchBarText(keywords);
    }

    /**
     * Each call logs one metric event under the Search source, with the named counter set to 1.
     */
    public static void logSearchCounter(String counterName) {
        MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(SourceName.Search.name());
        metricEvent.addCounter(counterName, 1);
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }
}
