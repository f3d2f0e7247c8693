/*
 * Hosts the web search results page and keeps a search-term record and an external store widget in
 * step with it. onCreate reads the RetailSearchQuery from the arguments and renders the widget for
 * the store found in that query. onShown and onHidden register and unregister a local broadcast
 * receiver. That receiver turns search-context events into a posted handler, which re-renders the
 * widget, rebuilds the app bar and records the keywords. Keywords from forward navigations, from
 * events and from saved instance state are all written to the per-marketplace term in SearchUtils.
 */
package com.amazon.mshopsearch.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.ui.externalwidgets.ExternalWidgetState;
import com.amazon.retailsearch.android.ui.externalwidgets.SearchExternalWidgetController;
import com.amazon.retailsearch.util.UrlUtils;
import com.amazon.search.resources.query.RetailSearchQuery;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main search page fragment
 */

public class MShopWebSearchMigrationFragment extends MShopWebMigrationFragment implements ContentTypeProvider {

    private static final String TAG = MShopWebSearchMigrationFragment.class.getSimpleName();

    /**
     * Bundle key used to carry the previous search term across recreation; onSaveInstanceState
     * writes it and onCreateView reads it back.
     */
    private static final String PERSISTED_SEARCH_TERM_KEY = "PersistedSearchTerm";

    /**
     * Taken in onCreate and handed to the web view in onCreateView, so the click time predates
     * view inflation.
     */
    private long mSearchStartTime;
    private RetailSearchQuery mRsQuery;
    private String mKeywords;

    private SearchExternalWidgetController mExternalWidgetController;
    private ExternalWidgetState mExternalWidgetState;
    private final BroadcastReceiver mSearchContextMASHEventReceiver = new MASHEventBroadcastReceiver();
    /**
     * Lifecycle state at the previous updateExternalWidget() call; null until the first call.
     */
    private Lifecycle.State mUpdateExternalWidgetFragmentState;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // Missing arguments are a hard error, while a missing query only closes the page.
        if (args == null) {
            throw new IllegalArgumentException("Arguments cannot be null.");
        }

        mSearchStartTime = System.currentTimeMillis();

        mRsQuery = args.getParcelable("ARG_RETAIL_SEARCH_QUERY");
        if (mRsQuery == null) {
            finish();
            return;
        }

        // When the first call is made while the lifecycle is still INITIALIZED, that state is
        // recorded here, so the call from the following onShown returns early.
        updateExternalWidget();
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        MASHWebView webView = getWebView();

        if (savedInstanceState != null) {
            // Restores the term written by onSaveInstanceState, because SearchUtils holds it only
            // in a static map.
            SearchUtils.setPreviousSearchTerm(savedInstanceState.getString(PERSISTED_SEARCH_TERM_KEY));
        }

        if (webView != null) {
            webView.setRealClickTime(mSearchStartTime);
        } else {
            SearchUtils.logError("error:failedToSetRealClickTimeInFragment");
            DebugUtil.Log.e(TAG, "Failed to set real click time");
        }

        return root;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PERSISTED_SEARCH_TERM_KEY, SearchUtils.getPreviousSearchTerm());
    }

    @Override
    protected void onShown() {
        super.onShown();
        updateExternalWidget();
        // Re-registers the event receiver and re-records the last event keywords, so the shared
        // term matches this page again after another page changed it.
        fragmentShow();
    }

    private void fragmentShow() {
        subscribeMashEvent();

        if (!TextUtils.isEmpty(mKeywords)) {
            updatePreviousSearchTerm(mKeywords);
        }
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        fragmentHidden();
    }

    private void fragmentHidden() {
        // Unregistering on hide means search-context events are handled only while this page is
        // shown.
        unsubscribeMashEvent();
    }

    @Override
    public boolean shouldOverrideForwardNavigation(final NavigationRequest request) {
        final Uri uri = request.getUri();
        if (uri != null && !TextUtils.isEmpty(uri.toString())) {
            // Records the keywords of the URL being navigated to before the parent decides the
            // navigation; URLs without keywords leave the term unchanged.
            updatePreviousSearchTerm(UrlUtils.getKeywords(uri.toString()));
        }

        return super.shouldOverrideForwardNavigation(request);
    }

    /**
     * Null and empty keywords are ignored, so a term is never cleared from here.
     */
    private void updatePreviousSearchTerm(@Nullable String keywords) {
        if (!TextUtils.isEmpty(keywords)) {
            SearchUtils.setPreviousSearchTerm(keywords);
        }
    }

    private AmazonActivity getAmazonActivity() {
        return getActivity() instanceof AmazonActivity ? (AmazonActivity) getActivity() : null;
    }

    /**
     * Returns true once a widget container exists in the web view container. Because the container
     * is looked up by ID, repeated calls are idempotent. The container is created hidden with full
     * width and wrapped height, and only the first call creates the state and controller.
     */
    private boolean initExternalWidgetDisplay() {
        AmazonActivity amazonActivity = getAmazonActivity();
        if (amazonActivity == null) {
            return false;
        }

        MShopWebViewContainer container = getContainer();
        if (container == null) {
            return false;
        }

        int widgetContainerId = R.id.rs_external_widget_container;
        FrameLayout widgetContainer = (FrameLayout) container.findViewById(widgetContainerId);
        if (widgetContainer != null) {
            // The state and controller may still be null on this path;
            // updateExternalWidget(String) checks for that.
            return true;//already initialized
        }

        widgetContainer = new FrameLayout(amazonActivity);
        widgetContainer.setId(widgetContainerId);
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        widgetContainer.setLayoutParams(containerParams);
        widgetContainer.setVisibility(View.GONE);

        container.injectExternalWidgets(widgetContainer);

        mExternalWidgetState = new ExternalWidgetState();
        mExternalWidgetController = new SearchExternalWidgetController(mExternalWidgetState);
        mExternalWidgetController.setWidgetContainer(widgetContainer);

        return true;
    }

    private void updateExternalWidget() {
        if ("T1".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("SEARCH_617582", "C"))) {
            return;
        }

        Lifecycle.State prevState = mUpdateExternalWidgetFragmentState;
        mUpdateExternalWidgetFragmentState = getLifecycle().getCurrentState();
        // Trace: onCreate records INITIALIZED and renders. The next call sees INITIALIZED, records
        // the newer state and returns. Calls after that render normally.
        if (Lifecycle.State.INITIALIZED.equals(prevState)) {
            // Avoids rendering the widget twice when onCreate and onShown run in the same time frame.
            // Lifecycle.State.INITIALIZED tracks if the 'Create' state is skipped, so the duplicated widget rendering is escaped.
            return;
        }

        if (mRsQuery == null) {
            return;
        }

        String storeName = null;
        // The store comes from the "i" query parameter of the search URL, and the query alias is
        // used when that is missing. For example, a search URL of /s?k=shoes&i=fashion gives
        // "fashion".
        if (!TextUtils.isEmpty(mRsQuery.getSearchUrl())) {
            Uri searchUri = Uri.parse(mRsQuery.getSearchUrl());
            if (searchUri != null) {
                storeName = searchUri.getQueryParameter("i");
            }
        }

        if (TextUtils.isEmpty(storeName)) {
            storeName = mRsQuery.getAlias();
        }

        updateExternalWidget(storeName);
    }

    private void updateExternalWidget(@Nullable String store) {
        if ("T1".equals(ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("SEARCH_617582", "C"))) {
            return;
        }

        if (!initExternalWidgetDisplay()) {
            return;
        }

        // Covers the case where the container already existed, so initExternalWidgetDisplay
        // returned true without creating the state or controller.
        if (mExternalWidgetState == null || mExternalWidgetController == null) {
            return;
        }

        mExternalWidgetState.setStore(store);
        // Setting the store first lets isValid judge the new store, which decides whether the
        // widget is shown or hidden.
        if (!mExternalWidgetState.isValid()) {
            mExternalWidgetController.hide();
        } else {
            mExternalWidgetController.show();
        }
    }

    private class MASHEventBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // valid search context mash event has type == "com.amazon.search.mash.searchContext"
            // valid search context mash event must contain "detail" extra string
            if (!"com.amazon.search.mash.searchContext".equals(intent.getStringExtra("type")) || !intent.hasExtra("detail")) {
                return;
            }

            String jsonString = intent.getStringExtra("detail");
            String store = getDataFromStringJSON(jsonString, "store");
            String keyword = getDataFromStringJSON(jsonString, "keywords");

            // The widget and app bar are updated on a posted task rather than inside onReceive.
            Platform.Factory.getInstance().invokeLater(new SearchContextHandler(store, keyword));
        }

        private String getDataFromStringJSON(String jsonString, String key) {
            if (jsonString == null || key == null) {
                return null;
            }

            try {
                JSONObject searchContextJSON = new JSONObject(jsonString);
                // Gives null both for a missing key and, through the catch, for malformed JSON, so
                // callers only have to test for null.
                return searchContextJSON.optString(key, null);
            } catch (JSONException e) {
                DebugUtil.Log.e(getClass().getSimpleName(), "JsonException when reading context data", e);
            }
            return null;
        }

        private class SearchContextHandler implements Runnable {

            private final String store;
            private final String keywords;

            SearchContextHandler(String store, String keywords) {
                this.store = store;
                this.keywords = keywords;
            }

            @Override
            public void run() {
                // The widget update runs first and takes the event store even when that store is
                // null, which can hide the widget.
                updateExternalWidget(store);
                handleMashSearchContextEvent(store, keywords);
            }

            private void handleMashSearchContextEvent(final String store, final String keywords) {
                MShopWebViewContainer container = getContainer();
                if (container != null) {
                    Context context = container.getContext();
                    // When the container is gone the whole event is dropped, including its
                    // keywords.
                    container.inflateAppBar(context, store);

                    if (!TextUtils.isEmpty(keywords)) {
                        // Kept so that fragmentShow can re-record these keywords each time the
                        // page is shown again.
                        mKeywords = keywords;
                        updatePreviousSearchTerm(mKeywords);
                    }
                }
            }
        }
    }

    private void subscribeMashEvent() {
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).registerReceiver(mSearchContextMASHEventReceiver, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);
        }
    }

    private void unsubscribeMashEvent() {
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mSearchContextMASHEventReceiver);
        }
    }

    @Override
    public String getContentType() {
        // isSearchPageDisplayed in SearchUtils also accepts the value "search".
        return "search";
    }
}
