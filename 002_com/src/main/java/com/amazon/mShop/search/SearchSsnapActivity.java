/*
 * Runs the search screen: it turns incoming intents into retail search queries, stacks
 * search-entry or results views in the inherited view animator, and loads the results page into an
 * SSNAP fragment. Each search that reaches the fragment gets a fresh UUID, and the search-context,
 * new-request and add-to-cart dispatcher listeners drop events whose uuid does not match it, so
 * events from an older search are ignored. Depending on the loaded bundle version and weblab
 * treatments, a search may first start a native request or register a prefetch before the fragment
 * is created. Department and scope state lives in static SearchActivityUtils calls, cleared in
 * onCreate and refreshed from each intent before entry views read it. Listeners are subscribed in
 * onCreate and unsubscribed in onDestroy.
 */
package com.amazon.mShop.search;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.android.platform.dex.SecondDexEntry;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.fresh.FreshUtils;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.pantry.PantryUtils;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.primewardrobe.PrimeWardrobeUtils;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.BundleAuditor;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.ScanItUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.voice.VoiceIngressHelper;
import com.amazon.mShop.web.AutoRefreshEventHandler;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mobile.ssnap.api.Dispatcher;
import com.amazon.mobile.ssnap.api.LaunchManager;
import com.amazon.mobile.ssnap.api.SsnapDefaultHardwareBackBtnHandler;
import com.amazon.mobile.ssnap.api.SsnapFragment;
import com.amazon.mobile.ssnap.api.SsnapListenerActivity;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchChangedListener;
import com.amazon.retailsearch.android.ui.externalwidgets.ExternalWidgetState;
import com.amazon.retailsearch.android.ui.externalwidgets.SearchExternalWidgetController;
import com.amazon.retailsearch.android.ui.results.ProductViewFeatureName;
import com.amazon.retailsearch.android.ui.results.views.PantryURLModel;
import com.amazon.retailsearch.interaction.AddToCartInteractionListener;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.amazon.shopkit.runtime.OptionalService;
import com.google.common.base.Predicate;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.inject.Inject;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the SearchContext for search views, the SSNAP back-button fallback, the SSNAP lifecycle
 * listener and the keyword-change listener for the results page.
 */
public class SearchSsnapActivity extends AmazonActivity implements SearchContext,
                                     AutoRefreshEventHandler, SsnapDefaultHardwareBackBtnHandler,
                                     SsnapListenerActivity, SearchChangedListener {
    private static final String TAG = SearchSsnapActivity.class.getSimpleName();

    /**
     * Injected by PhoneLibShopKitModule in onCreate, so none of these fields may be used before
     * that call.
     */
    @Inject SearchEntryService mSearchEntryService;
    @Inject SearchScopeService mSearchScopeService;
    @Inject SkinConfigService mSkinConfigService;
    /**
     * Every dispatcher, launch manager and prefetch manager access goes through get() on this
     * wrapper.
     */
    @Inject OptionalService<SsnapService> mSsnapService;

    /**
     * Keys are weakly held, so a listener stays registered only while its owner keeps a strong
     * reference; iteration always goes through the snapshot from getSearchActivityEventListeners.
     */
    private Set<SearchActivityEventListener> mActivityListeners =
            Collections.synchronizedSet(Collections
                    .newSetFromMap(new WeakHashMap<SearchActivityEventListener, Boolean>()));

    /**
     * The search-entry view most recently inflated or found on top; the skin listener re-styles
     * this one.
     */
    private SearchEntry mSearchEntry;
    /**
     * Once true, updateCurrentDepartmentInfo leaves all department state alone until onNewIntent
     * resets it to false.
     */
    private boolean mPersistentScopedSearch = false;
    /**
     * Last intent whose data URI was searched; saved in onSaveInstanceState, replayed by update,
     * relaunched by refresh and given ref tags by updateRefTagOnIntent.
     */
    private Intent mQueryIntent;
    /**
     * Store name from the latest matching search-context event; passed to the external widget and
     * to each add-to-cart call.
     */
    private String mStore;

    /**
     * Inflated once in onCreate; wrapSearchBar wraps it for each results push, and the scroll
     * listener and search-icon checks compare against it.
     */
    private View mResultsDisplayView;
    /**
     * Set by onNewIntent and consumed by onResume, so a new intent is processed once, after the
     * activity is resumed.
     */
    private boolean mNeedsUpdateOnResume = false;
    private Dispatcher.Listener
            mSearchContextListener,mSearchCartListener,mSearchRequestCompletedListener,mSearchScrollListener,mSearchNewRequestListener;
    /**
     * Both created in initExternalWidgetDisplay during onCreate; updateExternalWidget writes the
     * store to the state and lets the controller show or hide.
     */
    private ExternalWidgetState mExternalWidgetState;
    private SearchExternalWidgetController mExternalWidgetController;
    private SearchCartListener cartListener;

    String currentBundleVersion = "";
    /**
     * Replaced with a random UUID at the start of every executeNativeSearchRequest call; read by
     * the dispatcher listeners to filter events.
     */
    private String uuid;
    /**
     * The request for the current search; aborted by abortPreviousSearchRequests before the next
     * search starts.
     */
    private LoomSearchRequest nativeSearchRequest;

    /**
     * Result of executeNativeSearchRequest; only NATIVE_PARSER changes how the fragment is built,
     * through the useNativeParser flag.
     */
    enum NativeSearchRequestMode {
        NONE, NATIVE_PARSER, SSNAP_PREFETCH
    }

    /**
     * Re-applies the action bar layout and voice ingress to mSearchEntry whenever the skin config
     * changes, so the entry keeps the current style.
     */
    private SkinConfigListener mSkinConfigListener = new SkinConfigListener() {

        @Override
        public void skinConfigChanged(SkinConfig skinConfig) {
            ActionBarHelper.onOrientationChanged(SearchSsnapActivity.this, mSearchEntry);
            VoiceIngressHelper.setupInSearchEntry(SearchSsnapActivity.this, mSearchEntry, "SearchBarInFocus", true);
        }
    };

    @Override
    public Intent getQueryIntentCopy() {
        // Hands out a copy so callers cannot modify the intent this activity saves and replays.
        return mQueryIntent == null ? null : new Intent(mQueryIntent);
    }

    /**
     * Updates the static department state from an intent unless a persistent scope is active.
     * Category extras win when all three are present and the treatment is C; otherwise department
     * filter and name come from the data URI query parameters. A null intent clears filter and
     * name but leaves the search URL and alias as they were.
     */
    public void updateCurrentDepartmentInfo(Intent intent) {
        if (mPersistentScopedSearch == false) {
            // The scope service, when enabled, sees every intent that reaches this method, before
            // the extras are examined.
            if ((mSearchScopeService != null) && (mSearchScopeService.isEnabled())) {
                mSearchScopeService.bindToIntent(intent);
            }

            if (intent != null) {
                String searchUrl = intent.getStringExtra("CATEGORY_URL");
                String name = intent.getStringExtra("CATEGORY_NAME");
                String searchAlias = intent.getStringExtra("CATEGORY_ALIAS");
                // Because of short-circuit evaluation the weblab trigger is recorded only when all
                // three extras are non-empty.
                if (!Util.isEmpty(searchUrl) && !Util.isEmpty(name) && !Util.isEmpty(searchAlias)
                        && "C".equals(
                                Weblab.MSHOP_DEFAULT_TO_APS_ON_HYBRID_PAGE.getWeblab()
                                        .getTreatmentAndRecordTrigger().getTreatment())) {

                    SearchActivityUtils.setDepartmentSearchUrl(searchUrl);
                    SearchActivityUtils.setDepartmentName(name);
                    SearchActivityUtils.setSearchAlias(searchAlias);
                    // Persistence is decided from the alias alone; once set, later calls return at
                    // the top until onNewIntent.
                    mPersistentScopedSearch = shouldPersistSearchScope(searchAlias);
                } else {
                    // If any one of URL, name or alias is missing, all three are cleared so a
                    // partial department never survives.
                    if (Util.isEmpty(SearchActivityUtils.getCurrentDepartmentSearchUrl())
                            || Util.isEmpty(SearchActivityUtils.getCurrentDepartmentName())
                            || Util.isEmpty(SearchActivityUtils.getCurrentSearchAlias())) {
                        SearchActivityUtils.setDepartmentSearchUrl(null);
                        SearchActivityUtils.setDepartmentName(null);
                        SearchActivityUtils.setSearchAlias(null);
                    }

                    String departmentFilter = null;
                    String suggestiondepartmentFilter = null;
                    String suggestionDepartmentName = null;
                    // name is reused here: with a data URI it is overwritten by
                    // paramDepartmentName (null if absent); without one it keeps the CATEGORY_NAME
                    // extra value.
                    Uri uri = intent.getData();
                    if (uri != null) {
                        departmentFilter = uri.getQueryParameter("paramDepartmentFilter");
                        name = uri.getQueryParameter("paramDepartmentName");
                        suggestiondepartmentFilter = uri.getQueryParameter("paramSuggestionDepartmentFilter");
                        suggestionDepartmentName = uri.getQueryParameter("paramSuggestionDepartmentName");
                    }
                    // A data string of just "?" counts as empty, matching the check in
                    // initSearchEntry.
                    boolean paramDataStringEmptyOrNull =
                                            Util.isEmpty(intent.getDataString())
                                            || "?".equals(intent.getDataString());

                    // The URI filter is applied only when the intent has no real data string and
                    // both filter and name were found.
                    if(paramDataStringEmptyOrNull && (!Util.isEmpty(departmentFilter) && !Util.isEmpty(name))) {
                        SearchActivityUtils.setDepartmentFilter(departmentFilter);
                        SearchActivityUtils.setDepartmentName(name);
                    }
                    else {
                        // Clearing happens only when all four parameters are empty; a suggestion
                        // filter or name alone keeps the previous department filter.
                        if (Util.isEmpty(departmentFilter) && Util.isEmpty(name)
                            && Util.isEmpty(suggestiondepartmentFilter) && Util.isEmpty(suggestionDepartmentName)) {
                            SearchActivityUtils.setDepartmentFilter(null);
                            SearchActivityUtils.setDepartmentName(null);
                        }
                    }
                }
            } else {
                SearchActivityUtils.setDepartmentFilter(null);
                SearchActivityUtils.setDepartmentName(null);
            }
        }
    }

    /**
     * Returns true when the alias is prime-wardrobe with its scope enabled, is exactly "pantry",
     * or matches the marketplace deals alias while DEALS_SEARCH_BAR is T1. For example "pantry"
     * returns true with no weblab lookup at all.
     */
    private boolean shouldPersistSearchScope(String searchAlias) {
        boolean shouldShowPrimeWardrobe = ("prime-wardrobe".equals(searchAlias)
                && (PrimeWardrobeUtils.isPrimeWardrobeSearchScopeEnabled()));

        boolean shouldShowPantry = ("pantry").equals(searchAlias);
        // equalsIgnoreCase makes the deals match case-insensitive, unlike the exact matches above;
        // a null alias simply yields false.
        boolean shouldShowShowDealsScopeForEmberSearch = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/deals_search_alias").equalsIgnoreCase(searchAlias) && "T1".equals(Weblabs.getWeblab(R.id.DEALS_SEARCH_BAR).getTreatment());
        return (shouldShowPantry || shouldShowPrimeWardrobe || shouldShowShowDealsScopeForEmberSearch);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Routes an intent: ACTION_VIEW with a data string goes to the barcode, image or voice flows
     * and returns; otherwise a data URI selects the parsed-query path and no data selects the
     * plain "query" extra path. ACTION_VIEW with an empty data string pops to root and finishes
     * the activity.
     */
    @Override
    public void doSearch(Intent queryIntent) {
        String action = queryIntent.getAction();
        if ( Intent.ACTION_VIEW.equals(action) ) {
            String dataStr = queryIntent.getDataString();
            if (!TextUtils.isEmpty(dataStr)) {
                doSearchActionView(queryIntent);
                return;
            } else {
                super.popToRoot();
                finish();
            }
        }
        if (queryIntent.getData() != null) {
            doSearchWithIntentData(queryIntent);
        } else {
            doSearchWithNullIntentData(queryIntent);
        }
    }

    /**
     * The set holds listeners weakly, so a caller must keep its own reference or the listener will
     * silently drop out.
     */
    @Override
    public void addSearchEventListener( SearchActivityEventListener listener ) {
        mActivityListeners.add( listener );
    }

    @Override
    public void removeSearchEventListener( SearchActivityEventListener listener ) {
        mActivityListeners.remove( listener );
    }

    /**
     * Only the three sentinel data strings are acted on; any other ACTION_VIEW data string leaves
     * the screen unchanged.
     */
    private void doSearchActionView(Intent queryIntent) {
        String dataStr = queryIntent.getDataString();
        if ("BARCODE_SEARCH_QUERY_KEYWORD".equals(dataStr) ) {
            doSearchActionViewBarcode(queryIntent);

        } else if ("IMAGE_SEARCH_QUERY_KEYWORD".equals(dataStr) ) {
            doSearchActionViewImage(queryIntent);

        } else if ("VOICE_SEARCH_QUERY_KEYWORD".equals(dataStr) ) {
            doSearchActionViewVoice(queryIntent);
        }
    }

    /**
     * Starts the barcode activity; its result returns through onActivityResult.
     */
    private void doSearchActionViewBarcode(Intent queryIntent) {
        String refMarker = queryIntent.getStringExtra("REFMARKER");
        ActivityUtils.startBarcodeActivity(this, refMarker);
    }

    /**
     * Does nothing unless flow or auth scan is enabled. A deep-link launch forwards its serialized
     * params; otherwise the ref marker is the intent's REFMARKER when launched from home, else
     * "sr_scanit_t1". The activity finishes after starting the flow.
     */
    private void doSearchActionViewImage(Intent queryIntent) {
        if (ActivityUtils.isFlowEnabled(this) || ActivityUtils.isAuthScanEnabled(this)) {
            // Start image search
            if (queryIntent.getBooleanExtra("flowActivatedFromDeepLink", false)) {
                ActivityUtils.startFlowActivity(this, ClickStreamTag.ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_DEEP_LINK.getTag(), "deep_link_fl",
                        queryIntent.getSerializableExtra("flowActivatedFromDeepLinkParams"));
            } else {
                String refMarker;
                if (queryIntent.getBooleanExtra("barcodeActivatedFromHome", false)) {
                    refMarker = queryIntent.getStringExtra("REFMARKER");
                } else {
                    refMarker = "sr_scanit_t1";
                }
                ActivityUtils.startFlowActivity(this, ClickStreamTag.ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_SEARCH.getTag(), refMarker);
            }

            finish();
        }
    }

    /**
     * The intent is not used; voice search always starts with the same origin, placement and ref
     * marker.
     */
    private void doSearchActionViewVoice(Intent queryIntent) {
        VoiceIngressHelper.startVoice(this, true, "SearchMShop", "SearchSuggestions", "sr_v");
    }

    /**
     * Department info is updated first because the deals-alias check below reads the stored alias.
     * mQueryIntent is assigned before the query is built, so even an intent that yields a null
     * query is kept for saving and refresh.
     */
    private void doSearchWithIntentData(Intent queryIntent) {
        updateCurrentDepartmentInfo( queryIntent );
        mQueryIntent = queryIntent;

        String searchTerm = queryIntent.getData().getQueryParameter("paramQueryText");

        searchTerm = AdvSearchResultsBrowser.validateQuery(searchTerm);

        RetailSearchQuery rsQuery = SearchActivityUtils.createRetailSearchQueryFromIntentData(queryIntent, searchTerm);

        // A null query leaves the current view, action bar and fragment untouched.
        if(rsQuery == null) {
            Log.e(TAG, "Null RetailSearchQuery");
            return;
        }

        // Intent fields are copied onto the query before the scope and pantry helpers see it, so
        // they receive the finished query.
        SearchActivityUtils.setFieldsOnRetailSearchQueryFromIntentData(rsQuery, queryIntent, false);
        handleRetailSearchQueryForAmazonFresh(queryIntent, rsQuery);
        handleRetailSearchQueryForPantry(queryIntent, rsQuery);

        // When the stored alias is the marketplace deals alias but the built query came back as
        // "aps" and DEALS_SEARCH_BAR is T1, the query alias is set back to the deals alias.
        if (ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/deals_search_alias").equals(SearchActivityUtils.getCurrentSearchAlias()) &&
                "aps".equalsIgnoreCase(rsQuery.getAlias()) &&
                "T1".equals(Weblabs.getWeblab(R.id.DEALS_SEARCH_BAR).getTreatment())) {
            // Flip the alias back to deals.
            rsQuery.setAlias(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/deals_search_alias"));
        }

        SearchActivityUtils.setPreviousSearchTerm(searchTerm);
        ActionBarHelper.updateActionBar(this, null);

        // Animation defaults to true; SHOW_SEARCH_RESULTS_AS_ROOT_VIEW set to true makes
        // keepLastSearchEntryView false, so the previous entry view is not kept in the animator.
        setSearchRootView(
                SearchActivityUtils.wrapSearchBar(this,
                        mResultsDisplayView, searchTerm),
                queryIntent.getBooleanExtra(
                        "paramShowSearchResultsAnimation", true),
                        queryIntent.getBooleanExtra(
                                "SHOW_SEARCH_RESULTS_AS_ROOT_VIEW", false)
                        ? false : true);

        updateActionBarSearchBox(searchTerm);

        // set to hidden for now
        updateExternalWidget(null);

        // The fragment is loaded last, after the wrapped results view is on screen and holds the
        // fragment container.
        updateSsnapFragmentWithQuery(rsQuery);

    }

    /**
     * An enabled scope service takes precedence and is given getIntent() rather than queryIntent;
     * otherwise the query is handed to FreshUtils when non-null.
     */
    private void handleRetailSearchQueryForAmazonFresh(Intent queryIntent, RetailSearchQuery rsQuery) {
        if ((mSearchScopeService != null) && (mSearchScopeService.isEnabled())) {
            mSearchScopeService.setSearchInfo(getIntent(), rsQuery);
        } else if (rsQuery != null) FreshUtils.sendFreshSearchInfo(queryIntent, rsQuery);
    }

    private void handleRetailSearchQueryForPantry(Intent queryIntent, RetailSearchQuery rsQuery) {
        PantryUtils.sendPreviousSearchInfo(queryIntent, rsQuery);
    }

    /**
     * Used when the intent has no data URI: department filter and name are cleared, and the term
     * comes from the "query" extra. Unlike the data path, mQueryIntent is not updated, so this
     * search is not saved for restore or refresh.
     */
    private void doSearchWithNullIntentData(Intent queryIntent) {
        updateCurrentDepartmentInfo(null);
        String searchTerm = queryIntent.getStringExtra("query");

        searchTerm = AdvSearchResultsBrowser.validateQuery(searchTerm);

        // With no usable term the current view is hidden and Activity.startSearch is called with
        // the previous term preselected.
        if ( Util.isEmpty(searchTerm) ) {
            // no search terms in intent
            View view = getCurrentView();
            if ( view != null ) {
                view.setVisibility(View.INVISIBLE);
            }
            startSearch(SearchActivityUtils.getPreviousSearchTerm(), true, null, false);

        } else {
            RetailSearchQuery rsQuery = new RetailSearchQuery(searchTerm);
            handleRetailSearchQueryForAmazonFresh(queryIntent, rsQuery);
            handleRetailSearchQueryForPantry(queryIntent, rsQuery);

            SearchActivityUtils.setPreviousSearchTerm(searchTerm);
            ActionBarHelper.updateActionBar(this, null);

            // Uses the two-argument overload, so the last entry view is always kept here.
            setSearchRootView(
                    SearchActivityUtils.wrapSearchBar(this, mResultsDisplayView, searchTerm),
                    true);

            updateActionBarSearchBox(searchTerm);

            // set to hidden for now
            updateExternalWidget(null);

            updateSsnapFragmentWithQuery(rsQuery);
        }
    }

    /**
     * Convenience overload that always keeps the last search-entry view.
     */
    private void setSearchRootView( View searchView,
                                    boolean useSearchResultsAnimation) {
        setSearchRootView(searchView, useSearchResultsAnimation, true);
    }


    /**
     * @param keepLastSearchEntryView whether the most recent search entry view is kept in the ViewAnimator.
     */
    private void setSearchRootView( View searchView,
            boolean useSearchResultsAnimation, boolean keepLastSearchEntryView) {
        pushView(searchView, useSearchResultsAnimation);

        SearchActivityUtils.updateViewAnimator(getViewAnimator(), keepLastSearchEntryView,
                getSearchActivityEventListeners(), this);
    }

    /**
     * Replaces the whole view stack with a freshly inflated entry view; department info is updated
     * first because initSearchEntry reads it.
     */
    public void setSearchEntryViewAsRoot(Intent queryIntent, boolean isAnimationEnabled) {
        updateCurrentDepartmentInfo( queryIntent );

        mSearchEntry = mSearchEntryService.inflateSearchEntry(this);
        initSearchEntry(mSearchEntry, queryIntent);
        setRootView(mSearchEntry);
        adjustActionBar();

        for (SearchActivityEventListener listener : this.getSearchActivityEventListeners()) {
            listener.searchEntryViewVisible(this);
        }
    }

    /**
     * Treats replacing the root like a push by also calling onViewPushed on the new view.
     */
    @Override
    public void setRootView(View view) {
        setRootView(view, true);
        onViewPushed(view);
    }

    /**
     * @param queryIntent (optional) a QueryIntent to cause the SearchEntry to initialize/appear
     *  with this search query already applied
     *  @param shouldAnimate not used
     */
    @Override
    public void showSearchEntryView(Intent queryIntent, boolean shouldAnimate) {
        updateCurrentDepartmentInfo( queryIntent );

        // A null intent is replaced by an empty Intent, so later getIntent calls in this activity
        // do not return null.
        if ( queryIntent == null ) {
            setIntent( new Intent() );
        } else {
            setIntent( queryIntent );
        }

        if ( queryIntent != null && !Util.isEmpty( queryIntent.getStringExtra("clickStreamOrigin")) ) {
            setClickStreamOrigin( queryIntent.getStringExtra( "clickStreamOrigin" ) );
        }
        else { //Non-click based entry, clear the changed refmarker.
            setClickStreamOrigin( ClickStreamTag.ORIGIN_SEARCH.getTag() );
        }

        View top = getCurrentView();

        if ( top == null ) {
            // No view yet, so the search entry becomes the root view
            mSearchEntry = mSearchEntryService.inflateSearchEntry(this);
            initSearchEntry(mSearchEntry, queryIntent);
            setRootView(mSearchEntry);

        } else if ( top instanceof SearchEntry ) {
            // We are already on the search entry view
            mSearchEntry = (SearchEntry)top;
            initSearchEntry(mSearchEntry, queryIntent);

        } else {
            // At this point, we have a view other than search entry as the current view.  So let's ensure
            // that another search view follows and remove any older search view for memory saving reasons.
            mSearchEntry = mSearchEntryService.inflateSearchEntry(this);
            initSearchEntry(mSearchEntry, queryIntent);
            pushView(mSearchEntry);

            ViewAnimator viewAnimator = getViewAnimator();
            int count = viewAnimator.getChildCount();
            // The new entry sits at count-1 and the view it covers at count-2, so the scan starts
            // at count-3 and removes only the highest-indexed older entry. With 5 children,
            // indices 2, 1 and 0 are checked in that order.
            if ( count > 2 ) {
                // We have at least two views prior to our intended search view.
                // Let's cleanup the deepest view that is of similar type
                for ( int i = count-3; i >= 0; i-- ) {
                    View view = viewAnimator.getChildAt( i );
                    if ( view instanceof SearchEntry ) {
                        // Animations are cleared so removing a hidden child does not play a
                        // transition.
                        viewAnimator.setInAnimation(null);
                        viewAnimator.setOutAnimation(null);
                        viewAnimator.removeViewAt( i );
                        break;
                    }
                }
            }

            removeTemporaryBlankView();

        }

        adjustActionBar();

        for (SearchActivityEventListener listener : this.getSearchActivityEventListeners()) {
            listener.searchEntryViewVisible(this);
        }
    }

    @Override
    public boolean isSplitViewEnabled() {
        return false;
    }

    /**
     * A saved QueryIntent is replayed first; otherwise the current intent either shows the entry
     * view (SHOW_SEARCH_ENTRY_VIEW) or runs doSearch. A null saved state and null intent change
     * nothing.
     */
    private void update(Bundle savedInstanceState) {
        // set original intent if saved instance state is not null
        Intent originalIntent = null;
        if (savedInstanceState != null) {
            originalIntent = savedInstanceState.getParcelable("QueryIntent");
        }

        // If there is query intent when recreating, just do search
        if (originalIntent != null) {
            // Use this activity's class loader for the saved extras
            originalIntent.setExtrasClassLoader(getClassLoader());
            doSearch(originalIntent);
        } else {
            Intent intent = getIntent();
            if (intent != null) {

                String clickStreamtag = intent.getStringExtra("clickStreamOrigin");

                // An empty origin defaults to the search origin, so every processed intent sets
                // some click-stream origin.
                if(Util.isEmpty(clickStreamtag)) {
                    // no ClickStreamTag available, setting it to search
                    clickStreamtag = ClickStreamTag.ORIGIN_SEARCH.getTag();
                }

                setClickStreamOrigin(clickStreamtag);

                if (intent.getBooleanExtra("SHOW_SEARCH_ENTRY_VIEW", false)) {
                    setSearchEntryViewAsRoot(intent, false);
                } else {
                    doSearch(intent);
                }
            }
        }
    }

    /**
     * Order matters: injection precedes any service use, stale department state is cleared, the
     * results layout is inflated before initExternalWidgetDisplay and update use it, and the
     * previous term is restored before update so entry views read it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhoneLibShopKitModule.getComponent().inject(this);

        // Clear any leftover department state from previous searches
        SearchActivityUtils.setDepartmentSearchUrl(null);
        SearchActivityUtils.setDepartmentName(null);
        SearchActivityUtils.setSearchAlias(null);

        if ((mSearchScopeService != null) && (mSearchScopeService.isEnabled())) {
            mSearchScopeService.bindToIntent(getIntent());
        }

        setTitle(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/search"));
        LayoutInflater inflater = LayoutInflater.from(this);
        mResultsDisplayView = inflater.inflate(R.layout.rs_search_ssnap_layout, null);
        initExternalWidgetDisplay();

        if (savedInstanceState != null) {
            SearchActivityUtils.setPreviousSearchTerm(savedInstanceState.getString("PersistedSearchTerm"));
        }

        // Disable the default stop behavior
        setStopBehavior(0);

        // The initial search runs here, before the dispatcher listeners below are subscribed.
        update(savedInstanceState);

        updateActionBarForSearch();
        // Handles the fragment's search-context event for the current search only; the store is
        // stored right away, while widget and container updates are deferred through the
        // platform's invokeLater.
        mSearchContextListener = new Dispatcher.Listener()
        {
            @Override
            public void onDispatchEvent(Dispatcher.Event event)
            {
                String uuid = getDataFromDispatcherEvent(event, "uuid");
                if (!Util.isEmpty(uuid) && uuid.equals(getUuid())) {

                    mStore = getDataFromDispatcherEvent(event, "store");
                    final String keywords = getDataFromDispatcherEvent(event, "keywords");

                    Platform.Factory.getInstance().invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            updateExternalWidget(mStore);

                            SearchResultsContainer container = getSearchResultsContainer();
                            if (container != null) {
                                // An empty keywords value leaves the container's search term as it
                                // was, but the app bar is still populated with the store.
                                if (!TextUtils.isEmpty(keywords)) {
                                    container.setSearchTerm(keywords);
                                }

                                container.populateAppBarContainer(mStore);
                            }


                        }
                    });
                }
            }
        };

        mSsnapService.get().getDispatcher().subscribeToEvent("com.amazon.search.searchContext", mSearchContextListener);

        // Shows or hides the app bar when the search results are scrolled.
        mSearchScrollListener = new Dispatcher.Listener()
        {
            @Override
            public void onDispatchEvent(Dispatcher.Event event)
            {
                String offsetStr = getDataFromDispatcherEvent(event, "offset");
                String contentOffsetStr = getDataFromDispatcherEvent(event, "contentOffset");

                try {
                    // A missing value returns early; an unparsable one is caught below and only
                    // logged.
                    if (offsetStr == null || contentOffsetStr == null) {
                        return;
                    }
                    final double offset = Double.parseDouble(offsetStr);
                    final double contentOffset = Double.parseDouble(contentOffsetStr);

                    Platform.Factory.getInstance().invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SearchResultsContainer searchResultsContainer = getSearchResultsContainer();
                            if (searchResultsContainer != null) {
                                if (offset > 0) {
                                    searchResultsContainer.hideAppBarContainer(true);
                                } else {
                                    // mResultsDisplayView is of type rs_search_ssnap_layout.xml
                                    if (mResultsDisplayView != null &&
                                        contentOffset < mResultsDisplayView.getHeight()) {

                                        searchResultsContainer.showAppBarContainer(true);
                                    }
                                }
                            }
                        }
                    });

                } catch (NumberFormatException nfe) {
                    Log.w(TAG, "Could not parse scrollDragEnd offset or contentOffset as a double", nfe);
                }
            }
        };
        mSsnapService.get().getDispatcher().subscribeToEvent("com.amazon.search.scrollDragEnd",mSearchScrollListener);
        mSkinConfigService.addSkinConfigListener(mSkinConfigListener);

        // Built after injection; the cart listener's runnable calls into it on every accepted
        // add-to-cart event.
        cartListener = new SearchCartListener(getActivity());

        //add SearchCartListener
        setSearchCartListener();

        mSsnapService.get().getDispatcher().subscribeToEvent("com.amazon.search.addToCartRequest", mSearchCartListener);

        // Notify listeners when the search page has rendered
        mSearchRequestCompletedListener = new Dispatcher.Listener() {
            @Override
            public void onDispatchEvent(Dispatcher.Event event){
                for (SearchActivityEventListener listener : SearchSsnapActivity.this.getSearchActivityEventListeners()) {
                    listener.searchPageRenderCompleted(getTopMostBaseActivity(),
                            SearchSsnapActivity.this.getCurrentView());
                }
            }
        };
        mSsnapService.get().getDispatcher().subscribeToEvent("com.amazon.search.searchRequestCompleted", mSearchRequestCompletedListener);

        // For the current uuid, either marks an already-started request as ready to consume events
        // or builds a new request from serviceUrl and headersMap. A JSON error is logged and no
        // request is made.
        mSearchNewRequestListener = new Dispatcher.Listener() {
            @Override
            public void onDispatchEvent(Dispatcher.Event event) {
                String uuid = getDataFromDispatcherEvent(event, "uuid");
                if (!Util.isEmpty(uuid) && uuid.equals(getUuid())) {
                    try {

                        if (nativeSearchRequest != null && !nativeSearchRequest.isReadyToConsumeEvents()) {
                            // The search request was already started, just notify that we're ready to consume signals
                            nativeSearchRequest.setReadyToConsumeEvents();
                        } else {
                            String serviceUrl = event.getData().getString("serviceUrl");
                            JSONArray headerEntries = event.getData().getJSONArray("headersMap");
                            HashMap<String, String> headers = new HashMap<>();
                            // headersMap is an array of [name, value] pairs; [["a","1"],["b","2"]]
                            // becomes {a=1, b=2}, and a repeated name keeps its last value.
                            for (int i = 0; i < headerEntries.length(); i++) {
                                JSONArray entry = headerEntries.getJSONArray(i);
                                headers.put(entry.getString(0), entry.getString(1));
                            }
                            // The fourth argument is true here and false in
                            // executeNativeParserSearchRequest.
                            nativeSearchRequest = new LoomSearchRequest(serviceUrl, headers, uuid, true, mSsnapService.get().getDispatcher());
                            nativeSearchRequest.execute();
                        }

                    } catch (JSONException e) {
                        Log.d(TAG, "Failed to get search request data for event.", e);
                    }
                }
            }
        };

        mSsnapService.get().getDispatcher().subscribeToEvent("com.amazon.search.request.newRequest", mSearchNewRequestListener);
    }
    
    /**
     * Creates the add-to-cart dispatcher listener once; later calls keep the existing instance, so
     * subscribe and unsubscribe always see the same object.
     */
    void setSearchCartListener(){
      if(mSearchCartListener == null){
            mSearchCartListener = new Dispatcher.Listener() {
                @Override
                public void onDispatchEvent(Dispatcher.Event event){
                    String uuid = getDataFromDispatcherEvent(event, "uuid");

                    if (!Util.isEmpty(uuid) && uuid.equals(getUuid())) {
                        final int quantity;
                        final String brandId;
                        final String offerId;
                        final String searchResultRef;
                        final String merchantId;
                        final String asin;
                        final String couponId = null;
                        final String couponMessage = null;
                        // The counter is bumped for every event whose uuid matches, before any
                        // field is validated.
                        searchCartCounter = (searchCartCounter + 1);

                        final AddToCartCallback atcCallback = new AddToCartCallback();
                        // The raw event data becomes the item echoed back in the success or
                        // failure event.
                        atcCallback.setItemObject(event.getData());

                        try {
                            //get qid from event
                            final String qid = getDataFromDispatcherEvent(event, "qid");
                            // A missing quantity makes getDataFromDispatcherEvent return null, and
                            // Integer.parseInt(null) throws NumberFormatException, which lands in
                            // the catch and reports failure.
                            quantity = Integer.parseInt(getDataFromDispatcherEvent(event, "quantity"));
                            asin = getDataFromDispatcherEvent(event, "asin");
                            offerId = getDataFromDispatcherEvent(event, "offerId");
                            merchantId = getDataFromDispatcherEvent(event, "merchantId");
                            brandId = getDataFromDispatcherEvent(event, "brandId");
                            final String refTag = getDataFromDispatcherEvent(event, "reftag");
                            searchResultRef = getDataFromDispatcherEvent(event, "searchResultRef");

                            // An empty asin or offerId reports failure at once without calling the
                            // cart listener.
                            if (TextUtils.isEmpty(asin) || TextUtils.isEmpty(offerId)) {
                                atcCallback.error();
                                return;
                            }

                            Platform.Factory.getInstance().invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    // The call runs later through invokeLater and reads mStore at
                                    // that moment, so a newer search-context event can change the
                                    // store used.
                                    cartListener.addToCart(asin, offerId, merchantId, qid, refTag, searchResultRef, quantity, couponId, couponMessage, mStore, atcCallback, brandId);
                                }
                            });

                        } catch (NumberFormatException nfe) {
                            Log.w(TAG, "Could not parse quantity as an int", nfe);
                            atcCallback.error();
                        }
                    }
                }
            };
        }

    }

    /**
     * Hides the action bar search button while this activity is shown.
     */
    private void updateActionBarForSearch(){
        View searchButton = findViewById(R.id.action_bar_search);
        if (searchButton != null) {
            searchButton.setVisibility(View.GONE);
        }
    }

    /**
     * On regaining focus, refreshes a search-entry view on top and re-adjusts the action bar; the
     * child-count check skips this while the animator is empty.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ViewAnimator viewAnimator = getViewAnimator();
            if (viewAnimator.getChildCount() > 0) {
                View view = getCurrentView();
                if ( view instanceof SearchEntry ) {
                    ((SearchEntry)view).updateEntryView();
                    adjustActionBar();
                }
            }
        }
    }

    /**
     * Defers the search to onResume via mNeedsUpdateOnResume; the scope lock and widget store are
     * reset so the new intent's department and store take effect.
     */
    @Override
    protected void onNewIntent( Intent intent ) {
        super.onNewIntent(intent);

        setIntent(intent);
        SearchActivityUtils.setShouldShowBarcodeEntry(true);
        mPersistentScopedSearch = false;
        mExternalWidgetState.setStore(null);
        mNeedsUpdateOnResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActionBarHelper.updateActionBar(this, null);

        if (mNeedsUpdateOnResume) {
            mNeedsUpdateOnResume = false;
            // Processing happens once per new intent because the flag is cleared before update
            // runs.
            update(null); // PASS NULL so we don't process the saved intent instead of the new intent
            updateActionBarForSearch();
        }
    }

    @Override
    protected void onStop() {
        // Skip the default stop behavior so the ssnap fragment stays active.
        setSkipStopBehavior(true);
        super.onStop();
    }

    /**
     * Unsubscribes each of the five listeners subscribed in onCreate and removes the skin
     * listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        super.removeAllViews();
        mActivityListeners.clear();
        mSsnapService.get().getDispatcher().unsubscribeFromEvent("com.amazon.search.searchContext", mSearchContextListener);
        mSsnapService.get().getDispatcher().unsubscribeFromEvent("com.amazon.search.scrollDragEnd", mSearchScrollListener);
        mSsnapService.get().getDispatcher().unsubscribeFromEvent("com.amazon.search.addToCartRequest", mSearchCartListener);
        mSsnapService.get().getDispatcher().unsubscribeFromEvent("com.amazon.search.searchRequestCompleted", mSearchRequestCompletedListener);
        mSsnapService.get().getDispatcher().unsubscribeFromEvent("com.amazon.search.request.newRequest", mSearchNewRequestListener);
        mSkinConfigService.removeSkinConfigListener(mSkinConfigListener);
    }

    /**
     * Dismisses the keyboard before saving, then stores the previous term and last query intent
     * that onCreate and update read back; with no query intent only the term is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Before this activity goes away, dismiss the keyboard
        ActionBarSearchEntryContainer actionBarSearchEntryContainer = (ActionBarSearchEntryContainer) findViewById(R.id.action_bar_search_entry_container);
        if (actionBarSearchEntryContainer != null) {
            actionBarSearchEntryContainer.getSearchEntry().dismissKeyboard();
        }

        super.onSaveInstanceState(outState);

        outState.putString("PersistedSearchTerm", SearchActivityUtils.getPreviousSearchTerm());
        if (mQueryIntent != null) {
            outState.putParcelable("QueryIntent", mQueryIntent);
        }

        new BundleAuditor(outState).audit(getClass().getName() + "-save");
    }

    /**
     * Request code 18 with no current view finishes the activity. For request code 4, OK with a
     * non-empty BARCODE_STRING starts a barcode search, CANCELED finishes or pops a barcode
     * results view, and any other result shows an alert; the OK and other cases below handle the
     * rest.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 18 && getCurrentView() == null) {
            finish();
        } else {
            if (requestCode == 4 && resultCode == RESULT_OK) {
                // An OK result with null data or an empty string does nothing here and falls
                // through to super.onActivityResult.
                if (data != null) {
                    String barcodeString = data.getStringExtra("BARCODE_STRING");
                    if (!Util.isEmpty(barcodeString)) {
                        doBarcodeSearch(barcodeString, null);
                    }
                }
            } else if (requestCode == 4
                    && resultCode == RESULT_CANCELED) {
                View view = super.getCurrentView();
                if (view == null) {
                    finish();
                } else {
                    if (ScanItUtils.isBarcodeSearchResultsView(view)) {
                        popView(true, false);
                    }
                }
                // The canceled case returns without calling super.onActivityResult.
                return;
            }else if (requestCode == 4
                    && resultCode != RESULT_OK) {
                AmazonAlertDialog.Builder builder = new AmazonAlertDialog.Builder(this)
                        .setMessage(
                                ResourcesUtils
                                        .getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/bc_picture_format_unspport_message"));
                // Both dismiss paths finish the activity only when no view is left to show.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getCurrentView() == null) {
                            finish();
                        }
                    }
                };

                DialogInterface.OnCancelListener onCancelListern = new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (getCurrentView() == null) {
                            finish();
                        }
                    }

                };
                builder.setOnCancelListener(onCancelListern);

                builder.setPositiveButton(ResourcesUtils
                        .getMarketplaceSpecificText("com.amazon.mShop.android.lib:string/alert_ok_button"), onClickListener);
                builder.create().show();
                return;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing unless ScanItUtils reports availability. An existing barcode results view on
     * top is popped without animation so results do not stack, then the view class is loaded by
     * name and built through its (AmazonActivity, String, String, String) constructor.
     */
    private void doBarcodeSearch(String barcodeString, String barcodeFormat) {
        if (ScanItUtils.isAvailable()) {
            final View v = getCurrentView();
            if (ScanItUtils.isBarcodeSearchResultsView(v)) {
                super.popView(false, false);
            }

            try {
                Class<?> bcViewClass = Class
                        .forName("com.amazon.mShop.barcodeSearch.BarcodeScanActivity");
                Constructor<?> constructor = bcViewClass.getDeclaredConstructor(
                        AmazonActivity.class, String.class,
                        String.class, String.class);

                View view = (View) constructor.newInstance(this, barcodeString, barcodeFormat,
                        getBarcodeClickStreamOrigin());
                // Pushed without animation, keeping the last entry view.
                setSearchRootView(view, false);
            } catch (ClassNotFoundException e) {
                logBarcodeSearchFailure(e);
            } catch (NoSuchMethodException e) {
                logBarcodeSearchFailure(e);
            } catch (InstantiationException e) {
                logBarcodeSearchFailure(e);
            } catch (IllegalAccessException e) {
                logBarcodeSearchFailure(e);
            } catch (InvocationTargetException e) {
                logBarcodeSearchFailure(e);
            }
        }
    }

    private void logBarcodeSearchFailure(Exception e) {
        if (DebugSettings.DEBUG_ENABLED) {
            Log.i(TAG, "Could not create BarcodeSearchResultsView view class", e);
        }
    }

    /**
     * Re-runs the entry-view action bar adjustment so it matches the new configuration.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustActionBar();
    }

    /**
     * Shows the entry view unless it is already on top, and always reports the request handled.
     */
    @Override
    public boolean onSearchRequested() {
        View view = getCurrentView();
        if ( view == null || ! (view instanceof SearchEntry)) {
            showSearchEntryView(null, false);
        }
        return true;
    }

    /**
     * After a successful pop, an entry view that becomes visible is refreshed and listeners are
     * told it is visible.
     */
    @Override
    public boolean popView( boolean finishActivityIfEmpty, boolean useAnimation) {
        boolean success = super.popView( finishActivityIfEmpty, useAnimation );

        if ( success ) {
            View view = getCurrentView();
            if ( view instanceof SearchEntry ) {
                ((SearchEntry)view).updateEntryView();
                for (SearchActivityEventListener listener : this.getSearchActivityEventListeners()) {
                    listener.searchEntryViewVisible(this);
                }
            }
        }

        return success;
    }

    /**
     * Listeners are told the entry view is hidden before it is popped, while it is still the
     * current view.
     */
    @Override
    public boolean popView() {

        View view = getCurrentView();

        if (view instanceof SearchEntry) {
            for (SearchActivityEventListener listener : this.getSearchActivityEventListeners()) {
                listener.searchEntryViewHidden(this);
            }
        }

        return super.popView();
    }

    /**
     * Only an entry view on top triggers the action bar layout change.
     */
    private void adjustActionBar() {
        View top = getCurrentView();
        if ( top instanceof SearchEntry )
            ActionBarHelper.onOrientationChanged(this, (SearchEntry)top);
    }

    /**
     * Calls the superclass back handling directly, bypassing this activity's key routing.
     */
    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Records any key-down in a static flag. A back key-down goes first to the SSNAP fragment when
     * the current view contains the results page, then restarts the barcode activity over a
     * barcode results view; anything unconsumed goes to super.
     */
    @Override
    public boolean dispatchKeyEvent( KeyEvent event ) {
        boolean consumed = false;

        // Remember that a key went down while in search.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            SearchActivityUtils.sDownKeyFromSearch = true;
        }

        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
            View currentView = getCurrentView();
            if (currentView != null && currentView.findViewById(R.id.rs_search_page) != null) {
                SsnapFragment fragment = getSsnapFragment(R.id.fragment_container);
                if (fragment != null && fragment.handleBackButtonPress()) {
                    consumed = true;
                }
            }
            if (!consumed && ScanItUtils.isBarcodeSearchResultsView(currentView)) {
                ActivityUtils.startBarcodeActivity(this, null);
                consumed = true;
            }
        }

        if (!consumed) {
            consumed = super.dispatchKeyEvent(event);
        }

        return consumed;
    }

    /**
     * Determines if the search icon should be visible in the action bar based on view hierarchy of current view.
     */
    private boolean shouldShowSearchIcon(View view) {
        return (view == null ||
                !((view instanceof SearchEntry) || view.equals(mResultsDisplayView) ||
                        (view instanceof ViewGroup && containsSearchResultsView((ViewGroup)view))));
    }

    /**
     * Checks a view group to determine if it contains the search results view among its direct children.
     */
    private boolean containsSearchResultsView(ViewGroup view) {
        boolean searchResultsFound = false;

        int childrenCount = view.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            View v = view.getChildAt(i);
            if (v.equals(mResultsDisplayView)) {
                searchResultsFound = true;
                break;
            }
        }

        return searchResultsFound;
    }

    @Override
    public boolean isActionBarSearchIconFadeable() {
        return !shouldShowSearchIcon(getCurrentView());
    }

    @Override
    protected void handleForceSignIn() {
        if(isLaunchedFromPublicUrl()){
            SSOUtil.handleSigninPrompt(this);
        }
    }

    /**
     * Home wins over deep link when both extras are true; with neither, the search origin tag is
     * used.
     */
    private String getBarcodeClickStreamOrigin() {
        StringBuilder clickStreamOrigin = new StringBuilder();

        if(getIntent().getBooleanExtra("barcodeActivatedFromHome",false)){
            clickStreamOrigin.append(ClickStreamTag.ORIGIN_VIEW_IT_BARCODE_ACTIVATED_FROM_HOME.getTag());
        } else if(getIntent().getBooleanExtra("barcodeActivatedFromDeepLink",false)) {
            clickStreamOrigin.append(ClickStreamTag.ORIGIN_VIEW_IT_BARCODE_ACTIVATED_FROM_DEEP_LINK.getTag());
        } else {
            clickStreamOrigin.append(ClickStreamTag.ORIGIN_VIEW_IT_BARCODE_ACTIVATED_FROM_SEARCH.getTag());
        }

        return clickStreamOrigin.toString();
    }

    /**
     * Stores the keyword as the previous term, then updates the results container and the action
     * bar search box.
     */
    @Override
    public void onKeywordChanged(String keyword) {
        SearchActivityUtils.setPreviousSearchTerm(keyword);

        getSearchResultsContainer().setSearchTerm(keyword);
        updateActionBarSearchBox(keyword);
    }

    /**
     * Returns null whenever the top view is missing or not a SearchResultsContainer.
     */
    protected SearchResultsContainer getSearchResultsContainer() {
        View view = getCurrentView();

        if (view == null || !(view instanceof SearchResultsContainer)) {
            view = null;
        } else {
            view = (SearchResultsContainer) view;
        }

        return (SearchResultsContainer) view;
    }

    /**
     * Keywords come from paramQueryText only when the intent has a real data URI; department, URL,
     * alias and previous term come from static state, so callers update department info first.
     * Snap-it, flow barcode icon and flow are always switched off, and updateEntryView applies
     * everything last.
     */
    private void initSearchEntry(SearchEntry searchEntry, Intent queryIntent) {

        boolean queryIntentNull = queryIntent==null || queryIntent.getData() == null
                || "?".equals(queryIntent.getDataString());


        String previousKeywords = queryIntentNull ? null : queryIntent.getData().getQueryParameter("paramQueryText");
        searchEntry.setKeywords(previousKeywords);

        searchEntry.setCurrentDepartmentName(SearchActivityUtils.getCurrentDepartmentName());
        searchEntry.setSearchUrl(SearchActivityUtils.getCurrentDepartmentSearchUrl());
        searchEntry.setSearchAlias(SearchActivityUtils.getCurrentSearchAlias());
        searchEntry.setPreviousSearchTerm(SearchActivityUtils.getPreviousSearchTerm());
        searchEntry.setVoiceEnabled(VoiceIngressHelper.voiceSearchInSuggestionsEnabled());
        searchEntry.setHasSnapIt(false);
        searchEntry.setShowBarcodeIconForFlow(false);

        searchEntry.setListener( new RetailSearchEntryViewListener( this ) );
        searchEntry.setSessionId(SearchActivityUtils.getSessionId());
        searchEntry.setDirectedId(SearchActivityUtils.getDirectedId());
        searchEntry.setFlowEnabled(false);

        searchEntry.styleSearchBar(this, mSkinConfigService.getSkinConfig().getSearchBarStyle());

        VoiceIngressHelper.setupInSearchEntry(this, searchEntry, "SearchBarInFocus");

        searchEntry.updateEntryView();
    }

    /**
     * Prefers the secondary dex loader so classes that live there resolve, falling back to the
     * default loader when it returns null.
     */
    @Override
    public ClassLoader getClassLoader() {
        ClassLoader classLoader = SecondDexEntry.getInstance().getClassLoader();

        if (classLoader == null) {
            classLoader = super.getClassLoader();
        }

        return classLoader;
    }

    /**
     * Copies the synchronized set into a list so listeners can register or unregister while the
     * loop runs.
     */
    private Iterable<SearchActivityEventListener> getSearchActivityEventListeners() {
        return Arrays.asList(mActivityListeners
                .toArray(new SearchActivityEventListener[0]));
    }

    @Override
    public String getContentType() {
        return "search";
    }

    /**
     * Relaunches the search activity with the last query intent; with no searched data intent yet
     * it does nothing.
     */
    @Override
    public void refresh() {
        if (mQueryIntent != null) {
            ActivityUtils.startSearchActivity(this, mQueryIntent);
        }
    }

    /**
    * Sets the keyword on the contained search entry of the action bar search box.
    *
    * @param keyword The keyword to be set
    */
    private void updateActionBarSearchBox(String keyword) {
        ActionBarSearchEntryContainer actionBarSearchEntryContainer = (ActionBarSearchEntryContainer) findViewById(R.id.action_bar_search_entry_container);
        if (actionBarSearchEntryContainer != null) {
            actionBarSearchEntryContainer.getSearchEntry().setKeywords(keyword);
        }
    }

    /**
     * Must run after mResultsDisplayView is inflated, since the widget container is looked up
     * inside it; each widget is added only when its helper returns one.
     */
    private void initExternalWidgetDisplay() {
        mExternalWidgetState = new ExternalWidgetState();
        mExternalWidgetController = new SearchExternalWidgetController(mExternalWidgetState);

        FrameLayout container = (FrameLayout) mResultsDisplayView.findViewById(R.id.rs_external_widget_container);
        mExternalWidgetController.setWidgetContainer(container);

        ExternalSearchWidget freshWidget = FreshUtils.getFreshWidget(this);
        if (freshWidget != null) {
            mExternalWidgetController.addCandidateWidget(freshWidget);
        }

        ExternalSearchWidget pantryWidget = PantryUtils.getPantryWidget(this);
        if (pantryWidget != null) {
            mExternalWidgetController.addCandidateWidget(pantryWidget);
        }
    }

    /**
     * Compares dot-separated numeric versions segment by segment, treating missing segments as 0,
     * and returns Integer.compareTo's sign. "1.2" vs "1.10" compares 2 with 10 and is negative;
     * "1.0" vs "1.0.0" returns 0. A non-numeric segment makes Integer.parseInt throw
     * NumberFormatException.
     */
    static int compareVersions(String lhs, String rhs) {
        String [] levels1 = lhs.split("\\.");
        String [] levels2 = rhs.split("\\.");

        int length = Math.max(levels1.length,levels2.length);
        for (int i=0;i<length;i++) {
            Integer v1 = i<levels1.length?Integer.parseInt(levels1[i]):0;
            Integer v2 = i<levels2.length?Integer.parseInt(levels2[i]):0;
            int compare = v1.compareTo(v2);
            if (compare!=0) {
                return compare;
            }
        }
        return 0;
    }

    /**
     * Clears the old fragments and request before the mode is chosen, so the abort event carries
     * the old uuid and the new request starts after it.
     */
    private void updateSsnapFragmentWithQuery(RetailSearchQuery rsQuery) {
        // clear any existing SsnapFragments
        clearSsnapFragmentContainerImmediately();

        NativeSearchRequestMode mode = executeNativeSearchRequest(rsQuery);

        DebugUtil.Log.d(TAG, "Using search request mode: " + mode);

        // determine what to do depending on the mode used.
        boolean useNativeParser = (mode == NativeSearchRequestMode.NATIVE_PARSER);

        LaunchManager launcher = mSsnapService.get().getLaunchManager();
        SsnapFragment ssnapFragment = SearchActivityUtils.getSsnapFragmentForQuery(launcher,
                rsQuery, getUuid(), useNativeParser);

        // With no fragment returned, the container stays empty after the clear.
        if(ssnapFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            // replace is committed asynchronously, unlike the removal in
            // clearSsnapFragmentContainerImmediately.
            fm.beginTransaction().replace(R.id.fragment_container, ssnapFragment).commit();
        }
    }

    /**
     * @returns the NativeSearchRequestMode for the search request started.
     *  This is primarily used to decide which mode of Search Request will be used.
     */
    @VisibleForTesting
    NativeSearchRequestMode executeNativeSearchRequest(RetailSearchQuery rsQuery) {

        setUuid(UUID.randomUUID().toString());

        final String defaultBundleVersion = "1.0.201033.0";
        final String noNativeParserBundleStartVersion = "1.0.201033.0";
        final String noPrefetchBundleStartVersion = "1.0.201278.0";

        // Use the loaded bundle version only if it is set and not "1.0.0.0".
        String bundleVersionForNativeParser = !currentBundleVersion.equals("") && !currentBundleVersion.equals("1.0.0.0")
                ? currentBundleVersion
                : defaultBundleVersion;

        if (compareVersions(bundleVersionForNativeParser,noNativeParserBundleStartVersion) >= 0) {
            String treatment = getWeblab(R.id.SEARCH_ENABLE_NATIVE_PARSER).triggerAndGetTreatment();

            if ("T1".equals(treatment)) {
                executeNativeParserSearchRequest(rsQuery,bundleVersionForNativeParser);
                return NativeSearchRequestMode.NATIVE_PARSER;
            }
        }

        // Here an unknown version equals the prefetch threshold, so it passes; a loaded
        // "1.0.201100.0" fails since 201100 is below 201278, giving NONE.
        String bundleVersionForSsnapPrefetch = !currentBundleVersion.equals("") && !currentBundleVersion.equals("1.0.0.0")
                ? currentBundleVersion
                : noPrefetchBundleStartVersion;

        if (compareVersions(bundleVersionForSsnapPrefetch,noPrefetchBundleStartVersion) >= 0) {
            String treatment = getWeblab(R.id.SSNAP_SEARCH_PREFETCH).triggerAndGetTreatment();

            if ("T1".equals(treatment)) {
                executeSsnapPrefetcherSearchRequest(rsQuery,bundleVersionForSsnapPrefetch);
                return NativeSearchRequestMode.SSNAP_PREFETCH;
            }
        }

        return NativeSearchRequestMode.NONE;
    }

    /**
     * Overridable so tests can supply weblab treatments.
     */
    @VisibleForTesting
    protected com.amazon.platform.extension.weblab.Weblab getWeblab(int weblabId) {
        return Weblabs.getWeblab(weblabId);
    }

    /**
     * Uses the uuid just set by executeNativeSearchRequest, and the new request replaces
     * nativeSearchRequest.
     */
    @VisibleForTesting
    protected void executeNativeParserSearchRequest(RetailSearchQuery rsQuery,String bundleVersion) {

        NativeSearchQuery nativeSearchQuery = new NativeSearchQuery(rsQuery, bundleVersion);
        nativeSearchRequest = new
                LoomSearchRequest(nativeSearchQuery.getServiceUrl(), nativeSearchQuery.getHeaders(), uuid, false, mSsnapService.get().getDispatcher());
        nativeSearchRequest.execute();
    }

    /**
     * Registers the query's HTTP request with the prefetch manager after stripping three headers.
     * The predicate matches a later request whose x-ssnap-prefetch header equals "search_" plus
     * this uuid, e.g. uuid abc gives search_abc; the value is captured now, so a later search's
     * uuid will not match it.
     */
    @VisibleForTesting
    protected void executeSsnapPrefetcherSearchRequest(RetailSearchQuery rsQuery,String bundleVersion) {
        NativeSearchQuery searchQuery = new NativeSearchQuery(rsQuery,bundleVersion);
        Request request = searchQuery.toHttpRequest()
                .newBuilder()
                .removeHeader("x-amzn-search-native-parser")
                .removeHeader("experiment")
                .removeHeader("cookie")
                .build();
        final String expectedHeaderValue = "search_" + getUuid();
        mSsnapService.get().getPrefetchManager().add(request, new Predicate<Request>() {
            @Override
            public boolean apply(Request input) {
                return expectedHeaderValue.equals(input.header("x-ssnap-prefetch"));
            }
        });
    }

    /**
     * Aborts the previous request, then removes both the search and prewarming fragments in one
     * transaction; executePendingTransactions makes the removal finish before the caller adds a
     * new fragment.
     */
    private void clearSsnapFragmentContainerImmediately() {
        abortPreviousSearchRequests();
        Fragment fragment = getSsnapFragment(R.id.fragment_container); // search fragment
        Fragment prewarmingFragment = getSsnapFragment(R.id.prewarming_fragment_container);
        if (fragment != null || prewarmingFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();

            if (fragment != null)
                transaction.remove(fragment);
            if (prewarmingFragment != null)
                transaction.remove(prewarmingFragment);
            transaction.commit();
            fm.executePendingTransactions();
        }
    }

    @Override
    public void updateRefTagOnIntent(String refTag){
        SearchActivityUtils.updateRefTagOnQueryIntent(mQueryIntent,refTag);
    }

    /**
     * The cast throws ClassCastException if the container holds a fragment of another type.
     */
    private SsnapFragment getSsnapFragment(int id) {
        FragmentManager fm = getSupportFragmentManager();
        return (SsnapFragment) fm.findFragmentById(id);
    }

    /**
     * Writes the store first, then shows or hides according to the state's validity check.
     */
    private void updateExternalWidget(String store) {
        mExternalWidgetState.setStore(store);

        if (!mExternalWidgetState.isValid()) {
            mExternalWidgetController.hide();
        } else {
            mExternalWidgetController.show();
        }
    }

    /**
     * Returns null for a null event, null data, null key or an absent key; org.json optString
     * converts non-string values, so quantity 2 arrives as "2".
     */
    private static String getDataFromDispatcherEvent(Dispatcher.Event event, String key) {
        if (event != null && event.getData() != null && key != null) {
            return event.getData().optString(key, null);
        }
        return null;
    }

    String getUuid() {
        return uuid;
    }

    void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Captures the uuid before a new one is generated, aborts the local request, and dispatches an
     * abort event carrying that uuid. Before the first search the uuid is null, and org.json's put
     * with a null value leaves the key out.
     */
    private void abortPreviousSearchRequests() {
        final String previousUUID = getUuid();
        if (nativeSearchRequest != null) {
            nativeSearchRequest.abort();
        }

        Dispatcher.Event abortSearchRequestEvent = new Dispatcher.Event() {
            @Override
            public String getName() {
                return "com.amazon.search.abortSearch";
            }

            @Override
            public JSONObject getData() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("uuid", previousUUID);
                } catch (JSONException e) {
                    // ignore
                }
                return jsonObject;
            }
        };

        mSsnapService.get().getDispatcher().dispatchEvent(abortSearchRequestEvent);
    }

    /**
     * Reports add-to-cart outcomes back to the dispatcher; every success overload ends in
     * success() and every error overload ends in error(), so only two event names are ever sent.
     */
    private class AddToCartCallback implements AddToCartInteractionListener.SearchCartCallback {

        private JSONObject itemObject;

        public void setItemObject(JSONObject itemObject) {
            this.itemObject = itemObject;
        }

        @Override
        public void success() {
            Dispatcher.Event cartSuccessEvent = new Dispatcher.Event() {
                @Override
                public String getName() {
                    return "com.amazon.search.addToCartSucceeded";
                }

                @Override
                public JSONObject getData() {
                    // The uuid is read inside getData, not when the callback was created.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uuid", getUuid());
                        jsonObject.put("item", itemObject);
                    } catch (JSONException e) {
                        // ignore
                    }
                    return jsonObject;
                }
            };

            mSsnapService.get().getDispatcher().dispatchEvent(cartSuccessEvent);
        }

        @Override
        public void success(Map messageMap) {
            success();
        }

        @Override
        public void success(Map<ProductViewFeatureName, String> messageMap, List<PantryURLModel> listToUpdate){
            success();
        }

        /**
         * Writes the returned quantity into the item before reporting success; if that put fails,
         * failure is reported instead.
         */
        @Override
        public void success(int quantity, String itemId, int stockOnHand) {
            try {
                itemObject.put("quantity", quantity);
                success();
            } catch (JSONException e) {
                error();
            }
        }

        @Override
        public void success(HashMap<Integer, SpannableString> toastData) {
            success();
        }

        /**
         * The quantity is recorded when possible, and failure is reported either way.
         */
        @Override
        public void error(int quantity, String itemId, int stockOnHand) {

            try {
                itemObject.put("quantity", quantity);
            } catch (JSONException e) {
                // ignore
            }
            error();
        }

        @Override
        public void error() {
            Dispatcher.Event cartFailedEvent = new Dispatcher.Event() {
                @Override
                public String getName() {
                    return "com.amazon.search.addToCartFailed";
                }

                @Override
                public JSONObject getData() {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uuid", getUuid());
                        jsonObject.put("item", itemObject);
                    } catch (JSONException e) {
                        // ignore
                    }
                    return jsonObject;
                }
            };

            mSsnapService.get().getDispatcher().dispatchEvent(cartFailedEvent);
        }
    }

    /**
     * Stores the version for executeNativeSearchRequest, so it affects only searches started after
     * it arrives.
     */
    @Override
    public void onBundlePackageVersion(final String version, SsnapFragment fragment) {
        currentBundleVersion = version;
        if (DEBUG) {
            Log.d(TAG, "Loaded search bundle version: " + version + " in fragment " + fragment);
        }
    }

    @Override
    public void onFragmentSorryScreen(Exception e, SsnapFragment fragment) {
        if (DEBUG) {
            Log.d(TAG, "Sorry screen for search occured for fragment: " + fragment, e);
        }
    }

    @Override
    public void onFragmentLoad(SsnapFragment fragment) {
        if (DEBUG) {
            Log.d(TAG, "Search fargment loaded successfully: " + fragment);
        }
    }

    /**
     * Number of add to cart requests received for this activity.
     */
    private Integer searchCartCounter = 0;
}
