/*
 * Deprecated search entry screen built as a fragment. It inflates a SearchEntry from
 * SearchEntryService, fills it with the search term, department, alias, previous term and voice
 * settings, and routes its actions back through the inner SearchEntryContext. Launch values travel
 * in the arguments set by newInstance and are read back in onCreate, onCreateView, doSearch and
 * getScopedSearchContext. A skin listener is added in onCreate and removed in onDestroy. Each time
 * the fragment resumes or is unhidden, it hides the action bar search icon.
 */
package com.amazon.mshopsearch.search;

import com.amazon.mShop.search.SearchActivityUtils;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.actionBar.ActionBarHelper;
import com.amazon.mShop.chrome.actionBar.ChromeActionBarManager;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.rendering.MShopBaseFragment;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.api.display.SearchEntry;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigListener;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.voice.api.VoiceAssistantService;
import com.amazon.mshopsearch.R;
import com.amazon.mShop.search.RetailSearchEntryViewListener;
import com.amazon.mShop.search.ScopedSearchContext;
import com.amazon.mShop.search.SearchActivityEventListener;
import com.amazon.mshopsearch.api.SearchContext;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.service.ShopKitProvider;

@Deprecated
public class MShopWebSearchEntryMigrationFragment extends MShopBaseFragment implements ContentTypeProvider {

    /**
     * Set in onCreateView; the skin listener and the focus and configuration callbacks all use
     * this same entry.
     */
    private SearchEntry mSearchEntry;
    private final SkinConfigListener mSkinConfigListener = new SkinConfigListener() {
        @Override
        public void skinConfigChanged(final SkinConfig skinConfig) {
            // A skin change re-runs the voice setup on the current entry, passing one more
            // argument than the first setup in initSearchEntry does.
            ShopKitProvider.getService(VoiceAssistantService.class).setupInSearchEntry(getActivity(), mSearchEntry, "SearchBarInFocus", true);
        }
    };

    public static MShopWebSearchEntryMigrationFragment newInstance(final ScopedSearchContext scopedSearchContext,
                                                                   final String clickStreamTag,
                                                                   final String searchTerm,
                                                                   final String scopeServiceContextId) {
        final MShopWebSearchEntryMigrationFragment fragment = new MShopWebSearchEntryMigrationFragment();

        final Bundle args = new Bundle();
        // These keys must match the ones read back later. A null search term later falls back to
        // the previous term, and an empty tag falls back to ORIGIN_SEARCH.
        args.putParcelable("ARG_SCOPED_SEARCH_CONTEXT", scopedSearchContext);
        args.putString("ARG_CLICKSTREAM_TAG", clickStreamTag);
        args.putString("ARG_SEARCH_TERM", searchTerm);
        args.putString("ARG_SEARCH_SCOPE_SERVICE_CONTEXT_ID", scopeServiceContextId);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AmazonActivity amazonActivity = getAmazonActivity();
        final Bundle args = getArguments();

        // Do not set the click stream origin if the weblab is on treatment.
        if (!"T1".equalsIgnoreCase(Weblabs.getWeblab(R.id.REMOVE_UNUSED_SEARCH_LOGGING).getTreatment())) {
            // An empty or absent tag means ORIGIN_SEARCH is used instead. The whole block is
            // skipped when the REMOVE_UNUSED_SEARCH_LOGGING treatment is T1, compared ignoring
            // case.
            final String clickStreamTag = (args == null ? null : args.getString("ARG_CLICKSTREAM_TAG"));
            // The origin is left unset when the activity is not an AmazonActivity.
            if (amazonActivity != null) {
                amazonActivity.setClickStreamOrigin(Util.isEmpty(clickStreamTag) ? ClickStreamTag.ORIGIN_SEARCH.getTag() : clickStreamTag);
            }
        }

        if (savedInstanceState != null) {
            // Restores the last search term into SearchUtils, so initSearchEntry can fall back to
            // it when no term was passed in.
            final String lastSearchTerm = savedInstanceState.getString("PersistedSearchTerm");
            SearchUtils.setPreviousSearchTerm(lastSearchTerm);
        }
        // Paired with the removal in onDestroy, so the service stops calling this listener once
        // the fragment is destroyed.
        ShopKitProvider.getService(SkinConfigService.class).addSkinConfigListener(mSkinConfigListener);
    }

    /** Do some things that should be done when displaying a WebSearchEntry */
    private void fragmentShow() {
        // Runs from both onResume and onHiddenChanged, since a fragment shown again after being
        // hidden gets no onResume.
        hideActionBarSearchIcon();
    }


    @Override
    public void onResume() {
        super.onResume();
        fragmentShow();
    }

    @Override
    public void onHiddenChanged(final boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible re-hides the icon; becoming hidden does nothing here.
        if (!hidden) {
            fragmentShow();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // A new entry is inflated on every view creation and replaces the one in mSearchEntry; the
        // entry itself is returned as the fragment's root view.
        mSearchEntry = ShopKitProvider.getService(SearchEntryService.class).inflateSearchEntry(getContext());

        String searchTerm;
        final Bundle args = getArguments();
        // Without arguments the term is null, and initSearchEntry then falls back to the previous
        // search term.
        if (args == null) {
            searchTerm = null;
        } else {
            searchTerm = args.getString("ARG_SEARCH_TERM");
        }

        initSearchEntry(getActivity(), new SearchEntryContext(), mSearchEntry, searchTerm);

        return mSearchEntry;
    }

    private void hideActionBarSearchIcon() {
        ChromeExtensionService extensionService = ShopKitProvider.getService(ChromeExtensionService.class);
        ChromeActionBarManager chromeActionBarManager = extensionService.getChromeActionBarManager();
        // Passing false hides the search icon on the action bar that the chrome manager provides
        // for this fragment's activity.
        chromeActionBarManager.updateSearchIcon(chromeActionBarManager.provideActionBar(getActivity()), false);
    }

    /**
     * The {@link com.amazon.mshopsearch.api.SearchContext} passed to the view.
     */
    private class SearchEntryContext implements SearchContext {

        @Override
        public Activity getActivity() {
            // Each call resolves through the fragment, so it reflects whatever activity the
            // fragment is attached to at call time.
            return MShopWebSearchEntryMigrationFragment.this.getActivity();
        }

        @Override
        public String getClickStreamOrigin() {

            AmazonActivity amazonActivity = getAmazonActivity();
            return (amazonActivity == null ? null : amazonActivity.getClickStreamOrigin());
        }

        @Override
        public void doSearch(final Intent intent) {
            final Bundle args = getArguments();

            // The scope service context id from the arguments rides on the intent as an extra,
            // null when absent. The fragment finishes only if SearchUtils.doSearch returns true.
            intent.putExtra("SearchScopeService.INTENT_CONTEXT_ID", (args == null ? null : args.getString("ARG_SEARCH_SCOPE_SERVICE_CONTEXT_ID")));
            if (SearchUtils.doSearch(intent, getContext(), MShopWebSearchEntryMigrationFragment.this.getScopedSearchContext(), new NavigationOrigin(getClass()))) {
                MShopWebSearchEntryMigrationFragment.this.finish();
            }
        }

        @Override
        public void addSearchEventListener(final SearchActivityEventListener listener) {
            // Do nothing.
        }

        @Override
        public void removeSearchEventListener(final SearchActivityEventListener listener) {
            // Nothing was added.
        }

        @Override
        public void showSearchEntryView(final Intent intent, final boolean shouldAnimate) {
            // This fragment is the search entry view.
        }

        @Override
        public boolean isSplitViewEnabled() {
            return false;
        }

		@Override
		public void updateRefTagOnIntent(String ref) {
			//Do nothing.
		}

        @Override
        public boolean menuDispatchedKeyEvent(final KeyEvent event) {

            AmazonActivity amazonActivity = getAmazonActivity();
            // Returns false when there is no AmazonActivity to dispatch the key to.
            return (amazonActivity != null && amazonActivity.menuDispatchedKeyEvent(event));
        }

        @Override
        public boolean popView() {
            // A pop always finishes the fragment and always reports success.
            MShopWebSearchEntryMigrationFragment.this.finish();
            return true;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShopKitProvider.getService(SkinConfigService.class).removeSkinConfigListener(mSkinConfigListener);
    }

    @Override
    public boolean onWindowFocusChanged(final boolean hasFocus) {
        if (hasFocus) {
            // Refreshes the entry each time the window regains focus; losing focus only reaches
            // the superclass.
            mSearchEntry.updateEntryView();
        }
        return super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Hands the entry to ActionBarHelper on every configuration change this fragment receives.
        ActionBarHelper.onOrientationChanged(getAmazonActivity(), mSearchEntry);
    }

    private AmazonActivity getAmazonActivity() {
        // Returns null when the fragment has no activity or the activity is not an AmazonActivity;
        // every caller checks for null.
        return (getActivity() instanceof AmazonActivity ? (AmazonActivity) getActivity() : null);
    }

    /**
     * Public and static, so it works only from its parameters, not from fragment state. A null
     * searchTerm is replaced by the previous search term, which is also set separately as the
     * entry's previous term.
     */
    public static void initSearchEntry(final Activity activity, SearchContext searchContext, SearchEntry searchEntry, String searchTerm) {
        if (searchTerm == null) {
        	searchTerm = SearchUtils.getPreviousSearchTerm();
        }
        final VoiceAssistantService voiceAssist = ShopKitProvider.getService(VoiceAssistantService.class);
        // Setup searchEntry
        searchEntry.setKeywords(searchTerm);
        searchEntry.setCurrentDepartmentName(SearchActivityUtils.getCurrentDepartmentName());
        searchEntry.setSearchUrl(SearchActivityUtils.getCurrentDepartmentSearchUrl());
        searchEntry.setSearchAlias(SearchActivityUtils.getCurrentSearchAlias());
        searchEntry.setPreviousSearchTerm(SearchUtils.getPreviousSearchTerm());
        // Voice in suggestions follows the voice service setting, while snap-it and the barcode
        // icon are always turned off here.
        searchEntry.setVoiceEnabled(voiceAssist.voiceSearchInSuggestionsEnabled());
        searchEntry.setHasSnapIt(false);
        searchEntry.setShowBarcodeIconForFlow(false);
        // Submissions from the entry go through RetailSearchEntryViewListener to the given
        // SearchContext, which for this fragment is SearchEntryContext.
        searchEntry.setListener(new RetailSearchEntryViewListener(searchContext));

        searchEntry.setDirectedId(SearchActivityUtils.getDirectedId());

        // Search Entry doesn't need the flow
        searchEntry.setFlowEnabled(false);

        // Style the search box.
        searchEntry.styleSearchBar(activity, ShopKitProvider.getService(SkinConfigService.class).getSkinConfig().getSearchBarStyle());
        // updateEntryView is called only after every setter, the styling and the voice setup
        // above; the white background is applied last.
        voiceAssist.setupInSearchEntry(activity, searchEntry, "SearchBarInFocus");
        searchEntry.updateEntryView();
		// set the background to white
		searchEntry.setBackgroundColor(Color.WHITE);
    }

    private ScopedSearchContext getScopedSearchContext() {
        final Bundle args = getArguments();
        // Returns null when there are no arguments or nothing is stored under the key.
        return (args == null ? null : (ScopedSearchContext) args
                .getParcelable("ARG_SCOPED_SEARCH_CONTEXT"));
    }

    /**
     * Package-private access to the current entry, which is null before onCreateView.
     */
    SearchEntry getmSearchEntry() {
        return mSearchEntry;
    }

	@Override
	public String getContentType() {
		return "searchEntry";
	}
}
