/*
 * Runs product search inside a web-view activity by turning each incoming intent into a
 * RetailSearchQuery, building its web URL and pushing a new MShopWebSearchFragment, or by showing
 * a SearchEntry view when there is no query text. Department, alias and previous-term state lives
 * in static SearchActivityUtils fields that every path reads and rewrites, and
 * mPersistentScopedSearch can freeze it. A new intent is only recorded in onNewIntent and handled
 * later in onResume through update. While the activity is started, a local broadcast receiver
 * forwards search-context events to the most recently resumed search fragment and to the external
 * widget controller, which is created lazily on the current view. Registered
 * SearchActivityEventListener objects are told when a page finishes loading and when a search
 * entry view becomes visible.
 */
package com.amazon.mShop.search;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.mShop.fresh.FreshUtils;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.pantry.PantryUtils;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.primewardrobe.PrimeWardrobeUtils;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.BundleAuditor;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.voice.VoiceIngressHelper;
import com.amazon.mShop.web.MShopWebActivity;
import com.amazon.mShop.web.MShopWebFragment;
import com.amazon.mShop.web.MShopWebViewClient;
import com.amazon.mShop.web.MShopWebViewContainer;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.mobile.mash.MASHWebView;
import com.amazon.mobile.mash.constants.WebConstants;
import com.amazon.mobile.mash.event.AmazonMASHNotificationReceiver;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.display.externalwidgets.ExternalSearchWidget;
import com.amazon.retailsearch.android.api.display.results.listeners.SearchChangedListener;
import com.amazon.retailsearch.android.ui.externalwidgets.ExternalWidgetState;
import com.amazon.retailsearch.android.ui.externalwidgets.SearchExternalWidgetController;
import com.amazon.retailsearch.metrics.SourceName;
import com.amazon.search.resources.query.RetailSearchQuery;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import org.apache.cordova.CordovaInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SearchContext so search views and listeners can call back into doSearch and
 * showSearchEntryView; the SearchChangedListener callback onKeywordChanged does nothing here.
 */
public class MShopWebSearchActivity extends MShopWebActivity implements SearchContext, SearchChangedListener{

	/**
	 * Created in onCreate, registered with LocalBroadcastManager in onStart and unregistered in
	 * onStop, so events only arrive between those calls.
	 */
	private BroadcastReceiver searchContextMASHEventReceiver;
	
	private static final String TAG = MShopWebSearchActivity.class.getSimpleName();
	
	/**
	 * Set only after initLayout runs in loadWebFragment; loadWebFragment also re-runs initLayout
	 * if the web_view_frame view can no longer be found, so the flag alone does not decide it.
	 */
	private boolean mIsWebViewInitialized = false;
	
	/**
	 * Keys are held weakly, so a listener that nothing else references can be collected and drop
	 * out of the set without a removeSearchEventListener call; being a set, adding the same
	 * listener twice keeps one entry.
	 */
	private Set<SearchActivityEventListener> mActivityListeners = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<SearchActivityEventListener, Boolean>()));

	/**
	 * While true, updateCurrentDepartmentInfo changes nothing; it is set from
	 * shouldPersistSearchScope when a category intent is applied and cleared in onNewIntent.
	 */
	private boolean mPersistentScopedSearch = false;
	/**
	 * Set by onNewIntent and consumed by onResume, which then reruns update against the new
	 * intent.
	 */
	private boolean mNeedsUpdateOnResume = false;
	
	/**
	 * Last intent whose data produced a search; it is saved under "QueryIntent" in
	 * onSaveInstanceState and replayed by update when the activity is recreated.
	 */
	private Intent mQueryIntent;
	
	/**
	 * Stays null until setSearchEntryViewAsRoot or showSearchEntryView runs, and the skin listener
	 * passes it along as it is.
	 */
	private SearchEntry mSearchEntry;
	
	// xml id for the top most MASH web fragment
    private String topSearchFragmentTag;
    
    /**
     * Created together with mExternalWidgetState by initExternalWidgetDisplay the first time a web
     * view container lacks a widget container; both stay null until then.
     */
    private SearchExternalWidgetController mExternalWidgetController;
    
    private ExternalWidgetState mExternalWidgetState;
	
	/** 
	 * Listen to events from SkinConfigService
	 */
	private SkinConfigListener mSkinConfigListener = new SkinConfigListener() {
		// Re-applies the orientation-dependent layout and voice setup to the current search entry
		// when the skin changes; registered in onCreate and removed in onDestroy.
		@Override
		public void skinConfigChanged(SkinConfig newSkinConfig) {
			ActionBarHelper.onOrientationChanged(MShopWebSearchActivity.this, mSearchEntry);
			VoiceIngressHelper.setupInSearchEntry(MShopWebSearchActivity.this, mSearchEntry, "SearchBarInFocus", true);
		}
	};
	
	/**
	 * Wraps the standard web view client so that each finished page load, after the default
	 * handling, notifies every registered listener with the top-most activity and the current
	 * view.
	 */
	@Override
	public MShopWebViewClient createWebViewClient(CordovaInterface cordova, MASHWebView webView) {
		return new MShopWebViewClient(cordova, webView) {
			@Override
			public void onPageFinished(final WebView view, final String url) {
				super.onPageFinished(view, url);
				// Iterates over a copied array, so a listener that adds or removes listeners
				// during the callback does not disturb this loop.
				for(SearchActivityEventListener listener : getSearchActivityEventListeners()) {
					listener.searchPageRenderCompleted(AmazonActivity.getTopMostBaseActivity(), getCurrentView());
				}
			}
		};
	}
	
	/**
	 * Returns null when either argument is null, when detail is not valid JSON (the exception is
	 * logged), or when the key is missing; for detail {"store":"abc","keywords":"tv"} and key
	 * "store" it returns "abc".
	 */
	private String getDataFromStringJSON(final String detail, final String key) {
	    String value = null;
	    if (detail != null && key != null) {
	        try {
	            JSONObject jsonObj = new JSONObject(detail);
	            value = jsonObj.optString(key, null);
	        }
	        catch (JSONException e) {
	            DebugUtil.Log.e(getClass().getSimpleName(), "JsonException when reading context data", e);
	        }
	    }
	    return value;
	}
	
	/**
	 * Get a copy of the current query intent
	 * 
	 * @return a copy of the current query intent, or null if there is none
	 */
	@Override
	public Intent getQueryIntentCopy() {
	    // Callers get a new Intent built from the stored one, so changing its action, data or
	    // extras does not alter mQueryIntent.
	    return mQueryIntent == null ? null : new Intent(mQueryIntent);
	}
	
	/**
	 * Logs a single counter with value 1.0 under the Search source name; used here for the
	 * null-query and null-URL failures in the search paths.
	 */
	static void logSearchCounter(final String counterName) {
		final MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent(SourceName.Search.name());
		event.addCounter(counterName, 1.0);
		MetricsDcmWrapper.getInstance().logMetricEvent(event);
	}
	
	@Override
	public Activity getActivity() {
		return this;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clears the static department URL, name and alias before update runs, so department
		// handling in this instance starts with no scope.
		SearchActivityUtils.setDepartmentSearchUrl(null);
		SearchActivityUtils.setDepartmentName(null);
		SearchActivityUtils.setSearchAlias(null);

		final SearchScopeService searchScopeService = ShopKitProvider.getService(SearchScopeService.class);
		if (searchScopeService != null && searchScopeService.isEnabled()) {
			searchScopeService.bindToIntent(getIntent());			
		}

		setTitle(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/search"));
		
		// The previous term must be restored before update, because initSearchEntry and the
		// empty-query path read it back from SearchActivityUtils.
		if (savedInstanceState != null) {
			SearchActivityUtils.setPreviousSearchTerm(savedInstanceState.getString("PersistedSearchTerm"));
		}
		setStopBehavior(0);
		// Either replays a saved query intent or handles the launching intent; see update.
		update(savedInstanceState);

		updateActionBarForSearch();
		ShopKitProvider.getService(SkinConfigService.class).addSkinConfigListener(mSkinConfigListener);
		
		 // Register a callback for lifecycle events, in order to track 
        // what mash web fragment is on the top. 
        registerFragmentLifecycleCallbacks();
        
        // Register a callback for receiving mash search context events.
		searchContextMASHEventReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
			    String type = intent.getStringExtra("type");			    
			    // Only MASH events of the searchContext type that carry a "detail" extra are
			    // handled; detail is a JSON string whose "store" and "keywords" fields may each
			    // come back null.
			    if ("com.amazon.search.mash.searchContext".equals(type) && intent.hasExtra("detail")){
			        final String detail = intent.getStringExtra("detail");
			        final String store = getDataFromStringJSON(detail, "store");
			        final String keywords = getDataFromStringJSON(detail, "keywords");

			        // The widget update and the fragment call are handed to Platform invokeLater
			        // instead of running inside onReceive.
			        Platform.Factory.getInstance().invokeLater(new Runnable() {
			            @Override
			            public void run() {
						    updateExternalWidget(store);

			                // topSearchFragmentTag comes from the lifecycle callback; the event is
			                // forwarded only if a fragment with that tag is still in the manager
			                // and is an MShopWebSearchFragment.
			                if (topSearchFragmentTag != null){
			                    Fragment currentGWFragment = getSupportFragmentManager().findFragmentByTag(topSearchFragmentTag);
			             
			                    if (currentGWFragment!= null && currentGWFragment instanceof MShopWebSearchFragment){
			                        ((MShopWebSearchFragment) currentGWFragment).handleMashSerachContextEvent(store, keywords);
					            }
					        }
							
			            }
			        });
			    }
		    }
		};
	}
	
	/**
	 * A saved QueryIntent takes priority over getIntent(); with none saved, the launching intent
	 * sets the click-stream origin (defaulting to the search tag when the extra is empty) and then
	 * either shows the search entry or searches.
	 */
	private void update(Bundle savedInstanceState) {
		Intent dataIntent = null;
		if(savedInstanceState!=null)
			dataIntent = (Intent) savedInstanceState.getParcelable("QueryIntent");
		
		if(dataIntent!=null) {
			// The extras class loader is set so that extras holding app classes can be unparcelled
			// from the restored intent before doSearch reads them.
			dataIntent.setExtrasClassLoader(getClassLoader());
			doSearch(dataIntent);
		}
		else {
			Intent intent = getIntent();
			if(intent!=null) {
		        String clickstreamOrigin = intent.getStringExtra("clickStreamOrigin");
		        if (Util.isEmpty(clickstreamOrigin)) {
		            clickstreamOrigin = ClickStreamTag.ORIGIN_SEARCH.getTag();
		        }				
		        setClickStreamOrigin(clickstreamOrigin);

		        // SHOW_SEARCH_ENTRY_VIEW defaults to false, so only intents that set it open on
		        // the search entry instead of running a search.
		        if (intent.getBooleanExtra("SHOW_SEARCH_ENTRY_VIEW", false)) {
                    setSearchEntryViewAsRoot(intent, false);
                } else {
                    doSearch(intent);
                }
			}
		}
	}
	/**
	 * @see com.amazon.mShop.search.SearchContext#doSearch(android.content.Intent)
	 */
	@Override
	public void doSearch(final Intent intent) {
		// An ACTION_VIEW intent with a data string is dispatched on that string and never reaches
		// the data checks below; an ACTION_VIEW intent with empty data pops to the root view and
		// finishes the activity.
		if (Intent.ACTION_VIEW.equals(intent.getAction())) {
			final String uri = intent.getDataString();
			if (!TextUtils.isEmpty(uri)) {
				// If the data string matches none of the three keywords in doSearchActionView,
				// nothing further happens for this intent.
				doSearchActionView(intent);
				// Do not proceed to doSearch operation
				return; 
			}
			else {
				super.popToRoot();
				// finish() does not return from this method, so return here to skip the data
				// checks below for this intent.
				finish();
				return;
			}
		}		
		// For non-view intents, data in the intent means the query is read from its URI; without
		// data it comes from the "query" string extra.
		if (intent.getData() != null) {
			doSearchWithIntentData(intent);
		}
		else {
			doSearchWithNullIntentData(intent);
		}
	}
	
	/**
	 * Register a callback for lifecycle events, in order to track 
	 * what mash web fragment is on the top. 
	 */
	private void registerFragmentLifecycleCallbacks()
    {
        // Registered recursively, so resumes of nested child fragments are reported too; the tag
        // of whichever MShopWebSearchFragment resumed last is kept as the top one.
        FragmentManager fm = getSupportFragmentManager();
        FragmentManager.FragmentLifecycleCallbacks callback = new
		FragmentManager.FragmentLifecycleCallbacks() {

			@Override
			public void onFragmentResumed(FragmentManager fm, Fragment f) {
				super.onFragmentResumed(fm, f);
				if (f instanceof MShopWebSearchFragment){
					topSearchFragmentTag = ((MShopWebSearchFragment)f).getTag();
				}
			}
        };
                        
        fm.registerFragmentLifecycleCallbacks(callback,true);
    }
	
	/**
	 * The data string is compared exactly against three keyword constants to pick barcode, image
	 * or voice search.
	 */
	private void doSearchActionView(final Intent intent) {
		final String uri = intent.getDataString();
		if ("BARCODE_SEARCH_QUERY_KEYWORD".equals(uri)) {
			doSearchActionViewBarcode(intent);
		} else if ("IMAGE_SEARCH_QUERY_KEYWORD".equals(uri)) {
			doSearchActionViewImage(intent);
		} else if("VOICE_SEARCH_QUERY_KEYWORD".equals(uri)) {
			doSearchActionViewVoice(intent);
		}
	}
	
	private void doSearchActionViewBarcode (final Intent intent) {
		// The REFMARKER extra may be absent, in which case null is passed on to the barcode
		// activity.
		final String refmarker = intent.getStringExtra("REFMARKER");
		ActivityUtils.startBarcodeActivity(this, refmarker);
	}
	
	private void doSearchActionViewImage(final Intent intent) {
		// When neither flow nor auth scan is enabled, nothing is started and the activity is not
		// finished.
		if (ActivityUtils.isFlowEnabled(this) || ActivityUtils.isAuthScanEnabled(this)) {
			if (intent.getBooleanExtra("flowActivatedFromDeepLink", false)) {
				ActivityUtils.startFlowActivity(this, ClickStreamTag.ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_DEEP_LINK.getTag(),
						"deep_link_fl", intent.getSerializableExtra("flowActivatedFromDeepLinkParams"));
			}
			else {
				// The default ref marker is replaced by the REFMARKER extra only for
				// barcodeActivatedFromHome intents, and that extra may be null.
				String refMarker = "sr_scanit_t1";
				if (intent.getBooleanExtra("barcodeActivatedFromHome", false)) {
					refMarker = intent.getStringExtra("REFMARKER");
				}
				ActivityUtils.startFlowActivity(this, ClickStreamTag.ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_SEARCH.getTag(), refMarker);
			}
			// The activity finishes after starting the flow activity, in both the deep-link and
			// search cases.
			finish();
		}
	}
	
	private void doSearchActionViewVoice(final Intent intent) {
		// Starts voice search and leaves this activity open.
		VoiceIngressHelper.startVoice(this, true, "SearchMShop", "SearchSuggestions", "sr_v");
	}
	
	/**
	 * Department info is updated from the intent first, and mQueryIntent is stored before the
	 * query is built, so it is kept (and later saved) even if building the query fails.
	 */
	private void doSearchWithIntentData(Intent intent) {
		updateCurrentDepartmentInfo(intent);
		mQueryIntent = intent;
		String searchText = intent.getData().getQueryParameter("paramQueryText");
		// The raw paramQueryText value goes through AdvSearchResultsBrowser.validateQuery before
		// it is used as the search text.
		searchText = AdvSearchResultsBrowser.validateQuery(searchText);
		
		final RetailSearchQuery retailSearchQuery = SearchActivityUtils.createRetailSearchQueryFromIntentData(intent, searchText);
		// A null query is logged as a counter and ends the search without loading any fragment or
		// touching the widgets.
		if (retailSearchQuery == null) {
			logSearchCounter("error:doSearchWithIntentData:NullRetailSearchQuery");
			DebugUtil.Log.e(TAG, "Null RetailSearchQuery");
			return;
		}

		SearchActivityUtils.setFieldsOnRetailSearchQueryFromIntentData(retailSearchQuery, intent, false);

		loadWebFragment(intent, retailSearchQuery, searchText);
		updateExternalWidget(retailSearchQuery);
	}

	private void doSearchWithNullIntentData(Intent intent) {
		// Passing null clears the department filter and name unless a persistent scope is active.
		updateCurrentDepartmentInfo(null);
		String searchText = intent.getStringExtra("query");
		searchText = AdvSearchResultsBrowser.validateQuery(searchText);
		
		// show search entry
		if (Util.isEmpty(searchText)) {
			// An empty validated query means there is nothing to load, so the current top view is
			// hidden and a search is started prefilled with the previous term.
			View currentView = getCurrentView();
			if (currentView != null) {
				// hide the current top view while the search entry is shown
				currentView.setVisibility(View.INVISIBLE);
			}
			startSearch(SearchActivityUtils.getPreviousSearchTerm(), true, null, false);
		} else {
			// A query built from the text alone carries none of the department or URL fields that
			// the intent-data path sets.
			RetailSearchQuery retailSearchQuery = new RetailSearchQuery(searchText);
			loadWebFragment(intent, retailSearchQuery, searchText);
			updateExternalWidget(retailSearchQuery);
		}
	}

	/**
	 * Order of steps: bind scope, run the Fresh and Pantry hooks, possibly swap the alias, record
	 * the term, build the URL, and only after a URL exists change the views and push the fragment,
	 * so a null URL leaves the screen as it was.
	 */
	private void loadWebFragment(Intent intent, final RetailSearchQuery retailSearchQuery, final String searchText) {
		final SearchScopeService searchScopeService = ShopKitProvider.getService(SearchScopeService.class);
		if (searchScopeService != null && searchScopeService.isEnabled()) {
			searchScopeService.bindToIntent(intent);			
		}

		handleRetailSearchQueryForAmazonFresh(intent, retailSearchQuery);
		handleRetailSearchQueryForPantry(intent, retailSearchQuery);
		// use the deals alias for an "aps" search while the deals scope is current
		if (ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/deals_search_alias").
				equals(SearchActivityUtils.getCurrentSearchAlias())
				&& "aps".equalsIgnoreCase(retailSearchQuery.getAlias()) &&
				"T1".equals(Weblabs.getWeblab(R.id.DEALS_SEARCH_BAR).getTreatment())) {
			
			// Example: with the deals alias as the current alias, a query alias of "APS" and
			// weblab treatment "T1", the query alias becomes the deals alias; any other
			// combination keeps the query's alias.
			retailSearchQuery.setAlias(ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/deals_search_alias"));
		}
		
		// The previous term and the action bar box are updated before the URL check, so they
		// change even when the load stops below.
		SearchActivityUtils.setPreviousSearchTerm(searchText);
		updateActionBarSearchBox(searchText);
		
		final WebSearchQuery webSearchQuery = new WebSearchQuery(retailSearchQuery);
		final String webUrl = webSearchQuery.getUrl();
		if (webUrl == null) {
			logSearchCounter("error:loadWebFragment:NullWebSearchUrl");
			DebugUtil.Log.e(TAG, "Null web search url");
			return;
		}
	
		// The search entry is popped only when it is the top view; otherwise the new fragment goes
		// on top of whatever is showing.
		if (getCurrentView() == mSearchEntry) {
			// search entry can be dismissed now
			popView(false, false);
		}
		
		// might need to initialize web view for the first time
		if (!mIsWebViewInitialized || findViewById(R.id.web_view_frame) == null) {
			// initLayout runs once, or again when the web frame has gone, and the flag is set
			// afterwards so later searches reuse the layout.
			initLayout();
			// remove the search entry view after re-initializing web view
			removeView(mSearchEntry, false);
			
			mIsWebViewInitialized = true;
		}

		// newInstance is held as MShopWebFragment, hence the instanceof check before the query
		// intent is attached.
		MShopWebFragment mashWebSearchFragment = MShopWebSearchFragment.newInstance(webUrl);
		
		if((mashWebSearchFragment instanceof MShopWebSearchFragment) && intent != null){
			MShopWebSearchFragment mshopWebSearchFrag = (MShopWebSearchFragment)mashWebSearchFragment;
			// The fragment gets its own copy of the intent rather than the caller's instance.
			intent = new Intent(intent);
			mshopWebSearchFrag.setQueryIntent(intent);
		}
		getFragmentStack().pushFragment(mashWebSearchFragment);
		
		// Update the URL in the Intent
		if (getIntent() != null){
		    // The activity's intent is updated with the loaded URL under the web view URL key.
		    getIntent().putExtra(WebConstants.getWebViewUrlKey(), webUrl);
		}
	}
	
	/**
	 * Add new search entry view as root
	 */
	public void setSearchEntryViewAsRoot(Intent intent, boolean useAnimation) {
		// Builds a fresh search entry and pushes it without animation regardless of useAnimation,
		// then adjusts the action bar and notifies listeners that the entry is visible.
		updateCurrentDepartmentInfo(intent);
		mSearchEntry = ShopKitProvider.getService(SearchEntryService.class).inflateSearchEntry(this);
		initSearchEntry(mSearchEntry, intent);
		pushView(mSearchEntry, false);

		adjustActionBar();

		for(SearchActivityEventListener listener : getSearchActivityEventListeners()) {
			listener.searchEntryViewVisible(this);
		}
	}
	
	@Override
	public void showSearchEntryView(Intent intent, boolean useAnimation) {
		updateCurrentDepartmentInfo(intent);
		// A null intent is replaced by an empty Intent, so getIntent() stays non-null afterwards.
		if(intent==null)
			setIntent(new Intent());
		else
			setIntent(intent);
		
		
		// The click-stream origin comes from the intent's extra when present, otherwise the search
		// origin tag is used.
		if (intent != null && !Util.isEmpty(intent.getStringExtra("clickStreamOrigin"))) {
			setClickStreamOrigin(intent.getStringExtra("clickStreamOrigin"));
        } else {
		    setClickStreamOrigin(ClickStreamTag.ORIGIN_SEARCH.getTag());
		}
		
		View top = getCurrentView();
		// if there's no view or top is not a search view, reload search entry view
		if (top == null) {
			mSearchEntry = ShopKitProvider.getService(SearchEntryService.class).inflateSearchEntry(this);
			initSearchEntry(mSearchEntry, intent);
			setRootView(mSearchEntry);
		}
		else if (top instanceof SearchEntry) {
			mSearchEntry = ((SearchEntry)top);
			initSearchEntry(mSearchEntry, intent);
		} 
		else {
		    // Otherwise a new entry is pushed on top of the non-entry view, and one older
		    // SearchEntry lower in the stack is removed.
		    mSearchEntry = ShopKitProvider.getService(SearchEntryService.class).inflateSearchEntry(this);
		    initSearchEntry(mSearchEntry, intent);
		    pushView(mSearchEntry, false);
			
			ViewAnimator viewAnimator = getViewAnimator();
            int count = viewAnimator.getChildCount();
            
			// The last child is the new entry and the one below it is the old top, which is not a
			// SearchEntry in this branch, so the scan starts at count - 3; with 5 children it
			// checks indexes 2, 1, 0 and removes the first SearchEntry found, at most one.
			if (count > 2) {
			
				for (int i = count - 3; i >= 0; i--) {
					View destView =  viewAnimator.getChildAt(i);
					if (destView instanceof SearchEntry) {
					    // Animations are cleared before removal so the hidden view is removed
					    // without a transition.
					    viewAnimator.setInAnimation(null);
					    viewAnimator.setOutAnimation(null);
				        viewAnimator.removeViewAt(i);
						break;
					}	
				}
			}
		    
		    removeTemporaryBlankView();
		}
		
		adjustActionBar();

		for(SearchActivityEventListener listener : getSearchActivityEventListeners()) {
			listener.searchEntryViewVisible(this);
		}
	}
	
	
	@Override
	public void addSearchEventListener(final SearchActivityEventListener listener) {
		// Listeners are held weakly; see mActivityListeners.
		mActivityListeners.add(listener);
	}
	
	@Override
	public void removeSearchEventListener(final SearchActivityEventListener listener) {
		mActivityListeners.remove(listener);
	}
	
	/**
	 * @see com.amazon.mShop.search.SearchContext#isSplitViewEnabled()
	 */
	@Override
	public boolean isSplitViewEnabled() {
		// Split view is always off for this activity.
		return false;
	}

	/**
	 * @see com.amazon.mShop.search.SearchContext#updateRefTagOnIntent(String)
	 */
	@Override
	public void updateRefTagOnIntent(String refTag) {
		SearchActivityUtils.updateRefTagOnQueryIntent(mQueryIntent, refTag);
	}

	@Override
	public void onKeywordChanged(String keyword) {
	}
	
	private void initSearchEntry(SearchEntry searchEntry, Intent intent) {
		// Data counts only when the data string is not "?"; for "?" or missing data the keywords
		// fall back to the previous search term.
		boolean hasData = intent!=null && intent.getData() !=null && !"?".equals(intent.getDataString());

		searchEntry.setKeywords(hasData? intent.getData().getQueryParameter("paramQueryText") : SearchActivityUtils.getPreviousSearchTerm());
		searchEntry.setCurrentDepartmentName(SearchActivityUtils.getCurrentDepartmentName());
		searchEntry.setSearchUrl(SearchActivityUtils.getCurrentDepartmentSearchUrl());
		searchEntry.setSearchAlias(SearchActivityUtils.getCurrentSearchAlias());
		searchEntry.setPreviousSearchTerm(SearchActivityUtils.getPreviousSearchTerm());
		searchEntry.setVoiceEnabled(VoiceIngressHelper.voiceSearchInSuggestionsEnabled());
		// Snap-it, the barcode icon and flow are always off in this entry, whatever the intent
		// holds.
		searchEntry.setHasSnapIt(false);
		searchEntry.setShowBarcodeIconForFlow(false);
		searchEntry.setListener(new RetailSearchEntryViewListener(this));
		searchEntry.setSessionId(SearchActivityUtils.getSessionId());
		searchEntry.setDirectedId(SearchActivityUtils.getDirectedId());
		searchEntry.setFlowEnabled(false);
		searchEntry.styleSearchBar(this, ShopKitProvider.getService(SkinConfigService.class).getSkinConfig().getSearchBarStyle());
		
		VoiceIngressHelper.setupInSearchEntry(this, searchEntry, "SearchBarInFocus");
		// updateEntryView runs after every setter so the view reflects all the values above.
		searchEntry.updateEntryView();
	}

	/**
	 * Returns a snapshot array, so callers iterate over a fixed list while the synchronized set
	 * can still change.
	 */
	private Iterable<SearchActivityEventListener> getSearchActivityEventListeners() {
		return Arrays.asList(mActivityListeners
	                     .toArray(new SearchActivityEventListener[0]));
	}
	
	/**
	 * @see com.amazon.mShop.search.SearchContext#getContentType()
	 */
	@Override
	public String getContentType() {
		// Identifies this context's content as "searchweb".
		return "searchweb";
	}

	/**
	 * Pass the search query to the search scope service, or to Fresh when search scope is disabled.
	 */
	private void handleRetailSearchQueryForAmazonFresh(Intent intent, RetailSearchQuery retailSearchQuery){
		
		final SearchScopeService searchScopeService = ShopKitProvider.getService(SearchScopeService.class);
		if(searchScopeService!=null && searchScopeService.isEnabled()){
			// The scope service is given the activity's current intent, not the intent passed in;
			// FreshUtils is only used when scope is off and the query is non-null.
			searchScopeService.setSearchInfo(getIntent(),retailSearchQuery);
		}
		else if(retailSearchQuery != null)
		{
			FreshUtils.sendFreshSearchInfo(intent, retailSearchQuery);
		}
	}
	
	private void handleRetailSearchQueryForPantry(Intent intent, RetailSearchQuery retailSearchQuery) {
		// Called on every web load, whether or not the scope service handled the query.
		PantryUtils.sendPreviousSearchInfo(intent, retailSearchQuery);
	}
	
	public void updateCurrentDepartmentInfo(Intent intent) {
		// Does nothing while a persistent scope is active. A category intent is applied only when
		// all three CATEGORY extras are non-empty and the weblab treatment is "C"; the treatment
		// is read, and its trigger recorded, only after the three extras pass.
		if(!mPersistentScopedSearch) {
			if(intent!=null) {
				String departmentSearchUrl = intent.getStringExtra("CATEGORY_URL");
				String searchDeptName = intent.getStringExtra("CATEGORY_NAME");
				String searchAlias = intent.getStringExtra("CATEGORY_ALIAS");
				if(!Util.isEmpty(departmentSearchUrl) && !Util.isEmpty(searchDeptName) && !Util.isEmpty(searchAlias)
				        && "C".equals(Weblab.MSHOP_DEFAULT_TO_APS_ON_HYBRID_PAGE.getWeblab().getTreatmentAndRecordTrigger().getTreatment())) {
					SearchActivityUtils.setDepartmentSearchUrl(departmentSearchUrl);
					SearchActivityUtils.setDepartmentName(searchDeptName);
					SearchActivityUtils.setSearchAlias(searchAlias);
					// The scope becomes persistent only for the aliases listed in
					// shouldPersistSearchScope, which blocks later department updates until
					// onNewIntent.
					mPersistentScopedSearch = shouldPersistSearchScope(searchAlias);
				}
				else {
					// Keep existing values, as long as they are valid
					if (Util.isEmpty(SearchActivityUtils.getCurrentDepartmentSearchUrl()) ||
							Util.isEmpty(SearchActivityUtils.getCurrentDepartmentName()) || 
							Util.isEmpty(SearchActivityUtils.getCurrentSearchAlias())) {
						// If any values are invalid, set all to null
						SearchActivityUtils.setDepartmentSearchUrl(null);
						SearchActivityUtils.setDepartmentName(null);
						SearchActivityUtils.setSearchAlias(null);
					}
					
					// Read the department from the intent data
					String departmentFilter = null;
					String suggestiondepartmentFilter = null;
					String suggestionDepartmentName = null;
					final Uri uri = intent.getData();
					if (uri != null) {
						departmentFilter = uri.getQueryParameter("paramDepartmentFilter");
						// searchDeptName is reused here, so when the intent has data the
						// CATEGORY_NAME value is replaced by paramDepartmentName; with no data it
						// keeps the extra's value.
						searchDeptName = uri.getQueryParameter("paramDepartmentName");
						suggestiondepartmentFilter = uri.getQueryParameter("paramSuggestionDepartmentFilter");
						suggestionDepartmentName = uri.getQueryParameter("paramSuggestionDepartmentName");
					}
					// Any data string other than empty or "?" counts as a search action, and then
					// the intent's department filter is not applied.
					final boolean startSearchAction = (!Util.isEmpty(intent.getDataString()) && !"?".equals(intent.getDataString()));					
					if(!startSearchAction && (!Util.isEmpty(departmentFilter) && !Util.isEmpty(searchDeptName))) {
					    // Use the department given in the intent data
						SearchActivityUtils.setDepartmentFilter(departmentFilter);
						SearchActivityUtils.setDepartmentName(searchDeptName);
					}
					else if(Util.isEmpty(departmentFilter) && Util.isEmpty(searchDeptName)
							&& Util.isEmpty(suggestiondepartmentFilter) && Util.isEmpty(suggestionDepartmentName)) {
						// No department given, clear both
						SearchActivityUtils.setDepartmentFilter(null);
						SearchActivityUtils.setDepartmentName(null);
					}	
				}
			}
			else { // no intent, clear the department
				SearchActivityUtils.setDepartmentFilter(null);
				SearchActivityUtils.setDepartmentName(null);
			}
		}
	}
	
	private boolean shouldPersistSearchScope(String searchAlias) {
		// Alias matches are exact except for the deals alias, which ignores case; "prime-wardrobe"
		// counts only when its scope is enabled and the deals alias only with weblab treatment
		// "T1".
		boolean shouldPersist = false;

		boolean isPrimeWardrobe = "prime-wardrobe".equals(searchAlias) 
				&& PrimeWardrobeUtils.isPrimeWardrobeSearchScopeEnabled();

		boolean isPantry = "pantry".equals(searchAlias);
		
		boolean isFresh = FreshUtils.getFreshAlias().equals(searchAlias);

		boolean isNowStore = "nowstore".equals(searchAlias);
		
		boolean isDeals = ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/deals_search_alias")
				.equalsIgnoreCase(searchAlias)
				&& "T1".equals(Weblabs.getWeblab(R.id.DEALS_SEARCH_BAR).getTreatment());
		
		if (isPantry || isPrimeWardrobe || isFresh || isNowStore || isDeals) {
			shouldPersist = true;
		}
		return shouldPersist;
	}
	
	public void adjustActionBar() {
		// Only a SearchEntry on top gets the orientation adjustment; other top views are left
		// alone.
		View topView = getCurrentView(); 
		if (topView instanceof SearchEntry) {
			// adjust layouts by current orientation for SearchEntry 
			ActionBarHelper.onOrientationChanged(this, (SearchEntry)topView);
		}
	}
	
	/**
	 * Update the search box in the action bar, which might not be visible 
	 * @param keyword
	 */
	private void updateActionBarSearchBox(String keyword) {
		// The container may not be in the layout; when it is, its entry's keywords are set even if
		// it is not visible.
		ActionBarSearchEntryContainer container = (ActionBarSearchEntryContainer)findViewById(R.id.action_bar_search_entry_container);
		if (container != null) {
			container.getSearchEntry().setKeywords(keyword);
		}
	}
	
	/**
	 * Search activity is a special case in which we do 'nothing' for the (universal) search item,
	 * so hide the icon.
	 */
	private void updateActionBarForSearch() {
		// make search invisible;
		View searchButton = findViewById(R.id.action_bar_search);
		// The action bar search button may be absent, so the hide is skipped when it is not found.
		if (searchButton != null) {
			searchButton.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			ViewAnimator viewAnimator = getViewAnimator();
			// the view animator can have no child views yet
			if (viewAnimator.getChildCount() > 0) {
				View topView = getCurrentView();
				// Refreshes and re-lays out the entry each time the window regains focus while a
				// SearchEntry is on top.
				if (topView instanceof SearchEntry) {
					// refresh the search entry view
					((SearchEntry)topView).updateEntryView();			
					// make layout adjustments
					adjustActionBar();
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent is only recorded here; the persistent scope is dropped so its department
		// extras can apply, and the search itself runs in onResume.
		setIntent(intent);
		SearchActivityUtils.setShouldShowBarcodeEntry(true);
		mPersistentScopedSearch = false;
		mNeedsUpdateOnResume = true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (mNeedsUpdateOnResume) {
			// The flag is cleared before update so a later resume without a new intent does not
			// repeat the search.
			mNeedsUpdateOnResume = false;
			update(null);
			updateActionBarForSearch();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
		// Registration here pairs with the unregister in onStop, so search-context events reach
		// the receiver only while the activity is started.
		broadcaster.registerReceiver(searchContextMASHEventReceiver, AmazonMASHNotificationReceiver.MASH_EVENT_INTENT_FILTER);		
	}
	
	@Override
	protected void onStop() {
		// skip default stop behaviors because we are about to call super.stop();
		setSkipStopBehavior(true);
		LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(this);
		broadcaster.unregisterReceiver(searchContextMASHEventReceiver);
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Views are removed and listeners cleared after the superclass teardown, and the skin
		// listener added in onCreate is removed.
		super.removeAllViews();
		mActivityListeners.clear();
		ShopKitProvider.getService(SkinConfigService.class).removeSkinConfigListener(mSkinConfigListener);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// dismiss keyboard before saving state
		ActionBarSearchEntryContainer container = (ActionBarSearchEntryContainer)findViewById(R.id.action_bar_search_entry_container);
		if (container != null) {
			container.getSearchEntry().dismissKeyboard();
		}
		super.onSaveInstanceState(outState);
		
		// The previous term and the query intent saved here are read back by onCreate and update
		// when the activity is recreated.
		outState.putString("PersistedSearchTerm", SearchActivityUtils.getPreviousSearchTerm());
		if(mQueryIntent!=null) {
			outState.putParcelable("QueryIntent", mQueryIntent);
		}
		// The saved bundle is audited under a tag made of the class name plus "-save".
		BundleAuditor auditor = new BundleAuditor(outState);
		auditor.audit(getClass().getName() + "-save");
	}
	
    @Override
	protected void processSavedInstanceAndInitWebview(Bundle savedInstanceState){
		// processing saved instance should be done without initializing WebView
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for request code 18 that arrives with no view on the stack finishes the
		// activity instead of being passed on.
		if(requestCode == 18 && getCurrentView()==null) {
			finish();
		}
        else super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the SearchEntry layout for the new configuration.
		adjustActionBar();
	}

	/**
	 * Init the external widget display area.
	 * @return true if init ok, false otherwise
	 */
	private boolean initExternalWidgetDisplay() {

		// Returns false when there is no current view or it has no web view container. A container
		// that already holds the widget frame returns true without creating a new controller;
		// otherwise a hidden, full-width frame is injected and a new state and controller replace
		// the fields.
		boolean initExternalWidgetDisplaySuccess = false;
		
		View currentView = getCurrentView();
		if (null != currentView)
		{
			MShopWebViewContainer webViewContainer = (MShopWebViewContainer)currentView.findViewById(R.id.mshop_webView_container);
			if (null != webViewContainer)
			{
				FrameLayout widgetContainer = (FrameLayout)currentView.findViewById(R.id.rs_external_widget_container);
				if (null != widgetContainer)
				{
					initExternalWidgetDisplaySuccess = true;
				}
				else
				{
					widgetContainer = new FrameLayout(this);
					widgetContainer.setId(R.id.rs_external_widget_container);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					widgetContainer.setLayoutParams(layoutParams);
					widgetContainer.setVisibility(View.GONE);
					
					//initialize external widget display container
					webViewContainer.injectExternalWidgets(widgetContainer);
					
					//initialize external widget state 
					mExternalWidgetState = new ExternalWidgetState();
					
					//initialize external widget controller
					mExternalWidgetController = new SearchExternalWidgetController(mExternalWidgetState);
					mExternalWidgetController.setWidgetContainer(widgetContainer);
					
					//initialize fresh external widget and add it to external widget controller
					ExternalSearchWidget freshWidget = FreshUtils.getFreshWidget(this);
					if (null != freshWidget)
					{
						// Only non-null widgets are added, so the controller can end up with
						// Fresh, Pantry, both or no candidates.
						mExternalWidgetController.addCandidateWidget(freshWidget);
					}
					
					//initialize pantry external widget and add it to external widget controller
					ExternalSearchWidget pantryWidget = PantryUtils.getPantryWidget(this);
					if (null != pantryWidget)
					{
						mExternalWidgetController.addCandidateWidget(pantryWidget);
					}
					
					initExternalWidgetDisplaySuccess = true;
				}
			}
		}
		
		return initExternalWidgetDisplaySuccess;
	}
	
	/**
	 * Update external widget display by retail search query.
	 * @param query The retail search query result.
	 */
	private void updateExternalWidget(RetailSearchQuery query) {
		//Only update the widgets for the T1 treatment.
		String tretmentString = Weblabs.getWeblab(R.id.SEARCH_ENABLE_EXTERNAL_WIDGETS).triggerAndGetTreatment();
		// Only the "T1" treatment updates widgets, and the trigger is recorded on each call.
		// Example: a search URL with i=grocery gives store "grocery"; with no "i" parameter the
		// query alias, such as "aps", is used.
		if ("T1".equals(tretmentString)) {
			String store = null;
			
			String dept = query.getSearchUrl();
			if (!TextUtils.isEmpty(dept)) {
				Uri uri = Uri.parse(dept);
				if (uri != null) {
					store = uri.getQueryParameter("i");
				}
			}
			
			//if "i" param is not valid, read store from alias
			if (TextUtils.isEmpty(store)) {
				store = query.getAlias();
			}
			
			updateExternalWidget(store);
		}
	}
	
	/**
	 * Update external widget display by the store name.
	 * @param store The store name.
	 */
	private void updateExternalWidget(String store) {
		// No weblab check is made here, so broadcast events reach the widgets directly; the state
		// takes the store and its validity decides whether the controller shows or hides the
		// widgets.
		if (initExternalWidgetDisplay() && null != mExternalWidgetState && null != mExternalWidgetController) {
			mExternalWidgetState.setStore(store);
			if (mExternalWidgetState.isValid()) {
				mExternalWidgetController.show();
			}
			else {
				mExternalWidgetController.hide();
			}
		}
	}
}
