/*
 * Static helpers for the search flow, built around a static map of previous search terms keyed by
 * marketplace. buildSearchIntent encodes a search request into an intent. navigateToSearchPage
 * decodes such an intent into a RetailSearchQuery, turns it into a web URL and pushes a results
 * fragment. The term map is read and written by the results fragment and by navigateToSearchPage.
 * Errors are reported through logError, which routes them by experiment treatment.
 */
package com.amazon.mshopsearch.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.control.search.AdvSearchResultsBrowser;
import com.amazon.mShop.customclientfields.RefmarkerClientField;
import com.amazon.mShop.highVelocityEvents.HighVelocityEventsUtils;
import com.amazon.mShop.mash.api.MShopMASHJumpStartService;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.module.shopkit.PhoneLibShopKitModule;
import com.amazon.mShop.rendering.api.ContentTypeProvider;
import com.amazon.mShop.search.ScopedSearchContext;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.storemodes.service.StoreModesService;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.MShopWebMigrationFragment;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mshop.sentry.api.SearchEntryViewService;
import com.amazon.mshopsearch.api.CategoryMetadataMigration;
import com.amazon.mshopsearch.api.ScopedSearch;
import com.amazon.mshopsearch.api.SearchContext;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.state.NavigationOrigin;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.retailsearch.android.api.intent.search.SearchIntentUriBuilder;
import com.amazon.retailsearch.metrics.MinervaLogger;
import com.amazon.retailsearch.metrics.SourceName;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.amazon.searchapp.retailsearch.client.SearchConfiguration;
import com.amazon.searchapp.retailsearch.client.SearchMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains utility functions for search.
 */

@SuppressWarnings("PMD.TooManyStaticImports")
public class SearchUtils {
    private static final String TAG = SearchUtils.class.getSimpleName();

    /**
     * One entry per marketplace, so switching marketplace shows that marketplace's own term. A
     * marketplace that was never set gives null, and a cleared one gives an empty string.
     */
    private static Map<Marketplace, String> sLocalizedSearchTerm = new HashMap<>();

    /**
     * Get the search term associated with previous results.
     */
    @Nullable
    static String getPreviousSearchTerm() {
        // Always keyed by the marketplace current at call time, so get and set made under
        // different marketplaces never see each other's values.
        return sLocalizedSearchTerm.get(PhoneLibShopKitModule.getComponent().getLocalization().getCurrentMarketplace());
    }

    /**
     * Set the search term associated with the current result.
     */
    static void setPreviousSearchTerm(String previousSearchTerm) {
        sLocalizedSearchTerm.put(PhoneLibShopKitModule.getComponent().getLocalization().getCurrentMarketplace(), previousSearchTerm);
    }

    /**
     * Clear previous search term for certain marketplaces(can be null).
     */
    static void clearPreviousSearchTermForLocales(List<String> marketPlaces) {
        // A null or empty list is a no-op.
        if (Util.isEmpty(marketPlaces)) {
            return;
        }

        //sets the value to empty string ("")
        for (Marketplace marketplace : PhoneLibShopKitModule.getComponent().getLocalization().getSupportedMarketplaces()) {
            // Matches the given strings against the ID each supported marketplace reports.
            // Marketplaces that are listed but not supported are skipped.
            if (marketPlaces.contains(marketplace.getObfuscatedId())) {
                sLocalizedSearchTerm.put(marketplace, "");
            }
        }
    }

    /**
     * Get search intent, if the search page is an activity.
     */
    static Intent getSearchIntent(Context context) {
        return new Intent(context, Activity.class);
    }

    static boolean doesFragmentPointToSearchResults(final Fragment fragment) {
        // True only for a web migration fragment whose URL path is exactly /s. For example,
        // /s?k=tea matches, while /s/ref=x or a fragment with a null URL does not.
        if (fragment instanceof MShopWebMigrationFragment) {
            final String path = ((MShopWebMigrationFragment) fragment).getUrl();
            if (path != null) {
                if ("/s".equals(Uri.parse(path).getPath())) {
                    return true;
                }
            }
        }
        return false;
    }

    static void updateIntentForScopedSearch(ScopedSearch scopedSearch, Intent intent) {
        if (scopedSearch == null || intent == null) {
            return;
        }

        // The category metadata must be a CategoryMetadataMigration, or this cast throws. Null
        // metadata leaves the intent unchanged.
        CategoryMetadataMigration categoryMetadataMigration = (CategoryMetadataMigration) scopedSearch.getCategoryMetadata();
        if (categoryMetadataMigration == null) {
            return;
        }

        String categoryName = categoryMetadataMigration.title;
        String categoryUrl = categoryMetadataMigration.searchUrl;
        String alias = categoryMetadataMigration.searchAlias;

        // Either all three category extras are written or none are, so a reader never sees a
        // partial department scope.
        if (!Util.isEmpty(categoryName) && !Util.isEmpty(categoryUrl) && !Util.isEmpty(alias)) {
            intent.putExtra("CATEGORY_NAME", categoryName);
            intent.putExtra("CATEGORY_URL", categoryUrl);
            intent.putExtra("CATEGORY_ALIAS", alias);
        }
    }

    static void navigateToSearchPage(Intent intent, Context context, NavigationOrigin origin) {
        //Scopes are parsed out of the intent and forwarded to SearchScopeService to determine the current search scope
        //this must be called before setSearchInfo so the correct filter method is used
        ShopKitProvider.getService(SearchScopeService.class).bindToIntent(intent);

        // Throws IllegalArgumentException when the intent has no data URI, before any term is
        // recorded or any navigation happens.
        RetailSearchQuery rsQuery = generateRetailSearchQueryFromIntent(intent);
        // The term is recorded before the URL is built, so it is kept even if the URL turns out to
        // be null and navigation is abandoned.
        setPreviousSearchTerm(getKeywords(rsQuery, intent));

        String url = generateSearchUrlFromRetailSearchQuery(context, rsQuery);
        if (url == null) {
            SearchUtils.logError("error:SearchUtils:updateSearchIntent:NullWebSearchUrl");
            DebugUtil.Log.e(TAG, "Search URL cannot be null");
            return;
        }

        // Jump start, when enabled, and store-mode handling both see the URL before the results
        // fragment is pushed.
        jumpStartUrl(url);

        ShopKitProvider.getService(StoreModesService.class).handleURL(url, context);

        MShopWebSearchFragmentGenerator fragmentGenerator = new MShopWebSearchFragmentGenerator(NavigationParameters.get(url), rsQuery, null);
        // The results page is pushed onto the current navigation stack with the caller's origin.
        ShopKitProvider.getService(NavigationService.class).push(fragmentGenerator, NavigationStackInfo.CURRENT, origin, null);
    }

    /**
     * The search entry page for a search intent: the department the intent is scoped to, its click
     * stream origin, its query as the entry's text and its search scope context.
     */
    static MShopWebSearchEntryFragmentGenerator createMShopWebSearchEntryFragmentGenerator(final Intent intent) {
        final ScopedSearchContext scopedSearchContext = new ScopedSearchContext.Builder()
                .setDepartmentSearchUrl(intent.getStringExtra("CATEGORY_URL"))
                .setDepartmentName(intent.getStringExtra("CATEGORY_NAME"))
                .setSearchAlias(intent.getStringExtra("CATEGORY_ALIAS"))
                .build();
        return new MShopWebSearchEntryFragmentGenerator(scopedSearchContext, intent.getStringExtra("clickStreamOrigin"),
                intent.getStringExtra("query"), intent.getStringExtra(SearchScopeService.INTENT_CONTEXT_ID));
    }

    /**
     * Starts the search that the intent holds, as the search service does for a scope.
     */
    static boolean doSearch(Intent intent, Context context, Object scope, NavigationOrigin origin) {
        return new SearchServiceImpl().startSearchActivity(context, intent, scope, origin);
    }

    /**
     * Keywords of the query take precedence. The raw paramQueryText of the intent URI is the
     * fallback, and the result is null when neither is present.
     */
    private static String getKeywords(@Nullable RetailSearchQuery rsQuery, Intent intent) {
        if (rsQuery != null && !Util.isEmpty(rsQuery.getKeywords())) {
            return rsQuery.getKeywords();
        } else if (intent.getData() != null) {
            return intent.getData().getQueryParameter("paramQueryText");
        }

        return null;
    }

    private static void jumpStartUrl(final String url) {
        MShopMASHJumpStartService mShopMASHJumpStartService = ShopKitProvider.getService(MShopMASHJumpStartService.class);
        // Only starts when the service reports generic jump start as enabled; otherwise this does
        // nothing.
        if (mShopMASHJumpStartService.isGenericJumpStartEnabled()) {
            mShopMASHJumpStartService.jumpStart(url);
        }
    }

    static void logError(final String message) {
        // Routing by treatment: C sends only a metric counter, T1 sends both a Minerva error and a
        // counter, and T2 sends only the Minerva error. Any other value logs nothing.
        String edoSearchErrorLoggerTreatment = ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger("SEARCH_667889", "C");

        if ("T1".equals(edoSearchErrorLoggerTreatment) || "T2".equals(edoSearchErrorLoggerTreatment)) {
            MinervaLogger.getInstance().error(message, null);
        }

        if ("C".equals(edoSearchErrorLoggerTreatment) || "T1".equals(edoSearchErrorLoggerTreatment)) {
            MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(SourceName.Search.name());
            // Each call adds a count of 1 under the message name, so the message acts as the
            // counter key.
            metricEvent.addCounter(message, 1.0);
            MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
        }

    }

    // Extracts the RetailSearchQuery from intents
    private static RetailSearchQuery generateRetailSearchQueryFromIntent(Intent intent) {
        if (intent.getData() == null) {
            SearchUtils.logError("error:SearchUtils:updateSearchIntent:NullIntentORIntentData");
            throw new IllegalArgumentException("Intent or IntentData cannot be null");
        }

        // Precedence: paramDataUrl wins, even over a query attached as an extra. After that comes
        // the attached query, then paramAsins, and last a query built from the text and department
        // parameters.
        String dataUrl = intent.getData().getQueryParameter("paramDataUrl");
        RetailSearchQuery rsQuery = intent.getParcelableExtra(RetailSearchQuery.INTENT_EXTRA_KEY);
        String asins = intent.getData().getQueryParameter("paramAsins");

        if (!Util.isEmpty(dataUrl)) {
            rsQuery = RetailSearchQuery.fromUrl(dataUrl);
        } else if (rsQuery == null) {
            if (!Util.isEmpty(asins)) {
                rsQuery = RetailSearchQuery.fromAsins(asins);
            } else {
                String queryText = AdvSearchResultsBrowser.validateQuery(intent.getData().getQueryParameter("paramQueryText"));

                String deptId = intent.getData().getQueryParameter("paramDepartmentFilter");
                if (Util.isEmpty(deptId)) {
                    deptId = intent.getData().getQueryParameter("paramSuggestionDepartmentFilter");
                }

                if (!Util.isEmpty(deptId)) {
                    // Keeps only the last colon-separated segment. For example, "1:2:35" becomes
                    // department "35".
                    String parentDeptIds[] = deptId.split(":");
                    if (parentDeptIds.length > 0) {
                        deptId = parentDeptIds[parentDeptIds.length - 1];
                    }
                }

                if (Util.isEmpty(deptId)) {
                    rsQuery = new RetailSearchQuery(queryText);
                } else {
                    rsQuery = new RetailSearchQuery(deptId, queryText);
                }
            }
        }

        // The method and ref tag from the URI override whatever the chosen query already had, but
        // only when they are present.
        SearchMethod searchMethod = SearchMethod.find(intent.getData().getQueryParameter("paramMethod"));
        if (searchMethod != null) {
            rsQuery.setSearchMethod(searchMethod);
        }

        String refTag = intent.getData().getQueryParameter("paramRefTag");
        if (!Util.isEmpty(refTag)) {
            rsQuery.setRefTag(refTag);
        }

        // Scope info is applied after the method and ref tag are set, and before the
        // previous-search info is sent.
        updateRetailSearchQueryForAmazonFresh(intent, rsQuery);

        if (HighVelocityEventsUtils.isHighVelocityEventScopeEnabledForFragmentMigration()) {
            HighVelocityEventsUtils.sendPreviousSearchInfo(intent, rsQuery);
        }

        return rsQuery;
    }

    private static String generateSearchUrlFromRetailSearchQuery(Context context, RetailSearchQuery query) {
        WebSearchUrlBuilder webSearchUrlBuilder = new WebSearchUrlBuilder(context, query);
        return webSearchUrlBuilder.build();
    }

    /**
     * Calls setSearchInfo unless the current marketplace ID equals the single compared value and
     * the search URL has a "me" parameter. For any other marketplace, a null URL or a URL without
     * "?", setSearchInfo is always called.
     */
    private static void updateRetailSearchQueryForAmazonFresh(Intent intent, RetailSearchQuery rsQuery) {
        // Check if it is the AmazonFresh and the search url has the "me" parameter.
        boolean hasMeParam = false;
        String currObfusedMPId = SearchConfiguration.getObfuscatedMarketplaceId();

        // Check if the url has "me" parameter
        if ("A21TJRUUN4KGV".equals(currObfusedMPId)) {
            String url = rsQuery.getSearchUrl();
            if (url != null) {
                String[] allParams = url.split("\\?");
                if (allParams.length > 1) {
                    String[] urlparamsList = allParams[1].split("&");
                    int size = urlparamsList.length;
                    for (int i = 0; i < size; i++) {
                        // The key is compared without case, so ?k=milk&ME=1 also counts as having
                        // the parameter. A bare "me" with no "=" counts too.
                        String[] keyvall = urlparamsList[i].split("=");
                        if (keyvall.length > 0) {
                            if (keyvall[0].equalsIgnoreCase("me")) {
                                //This is like "me" = true or "me" = false, not need to call the scope service to update the url.
                                hasMeParam = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // If the search url has no "me" parameter, update the search info:
        if (!hasMeParam) {
            ShopKitProvider.getService(SearchScopeService.class).setSearchInfo(intent, rsQuery);
        }
    }

    static boolean isSearchPageDisplayed(Context context) {
        // Only a context that is a ContentTypeProvider can qualify. It matches either the entry
        // view's content type or "search".
        if (!(context instanceof ContentTypeProvider)) {
            return false;
        }

        ContentTypeProvider provider = (ContentTypeProvider)context;
        String contentType = provider.getContentType();
        SearchEntryViewService searchEntryViewService = ShopKitProvider.getService(SearchEntryViewService.class);
        return searchEntryViewService.getSearchEntryContentType().equals(contentType) || "search".equals(contentType);
    }

    static Intent buildSearchIntent(final SearchIntentBuilder builder) {
        // if no other parameters are passed, then show the search entry view
        if (builder.getQuery() == null && builder.getFilter() == null && builder.getDataUrl() == null && Util.isEmpty(builder.getAsins())) {
            builder.showSearchEntryView(true);
        }

        Intent intent = SearchUtils.getSearchIntent(builder.getContext());
        if (ActivityUtils.shouldReorderActivity(builder.getContext())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        intent.putExtra("selectInitialQuery", builder.getSelectInitialQuery());
        intent.putExtra("SHOW_SEARCH_ENTRY_VIEW", builder.getShowSearchEntryView());
        intent.putExtra("SHOW_SEARCH_RESULTS_AS_ROOT_VIEW", builder.getShowSearchResultsAsRootView());
        intent.putExtra("paramShowSearchResultsAnimation", builder.getShowSearchResultsAnimation());

        // All request parameters travel in the data URI, which generateRetailSearchQueryFromIntent
        // later reads back as paramQueryText, paramDataUrl, paramAsins, paramMethod and the
        // others.
        intent.setData(new SearchIntentUriBuilder()
                .categoryName(builder.getCategoryName())
                .dataUrl(builder.getDataUrl())
                .filter(builder.getFilter())
                .query(builder.getQuery())
                .searchMethod(builder.getSearchMethod())
                .refTag(builder.getRefTag())
                .vsId(builder.getVsId())
                .asins(builder.getAsins())
                .build());

        // A value of -1 means no extra flag was requested.
        if (builder.getExtraFlag() != -1) {
            intent.addFlags(builder.getExtraFlag());
        }

        // The refmarker is logged only when the request comes from outside a search context or
        // search page and a refmarker was given.
        if (!(builder.getContext() instanceof SearchContext) && !isSearchPageDisplayed(builder.getContext()) && !Util.isEmpty(builder.getRefmarker())) {
            RefmarkerClientField.logServiceMethodNameAndRefmarker("adv_search_v34", builder.getRefmarker());
        }

        //Attach the RsQuery passed in to the Intent.
        RetailSearchQuery retailSearchQuery = builder.getRsQuery();

        // May put a null query. In that case navigation rebuilds the query from the data URI
        // parameters.
        intent.putExtra(RetailSearchQuery.INTENT_EXTRA_KEY, retailSearchQuery);
        return intent;
    }
}
