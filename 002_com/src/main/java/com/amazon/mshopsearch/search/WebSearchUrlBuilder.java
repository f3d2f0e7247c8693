/*
 * Turns a RetailSearchQuery into the URL that the search web view loads. buildCompatUrl first
 * builds an intermediate URL on the marketplace's secure web view host: it takes the path and
 * query from the query's own search URL when there is one, otherwise uses "/s" with a refinement
 * history, and then adds the query's parameters. build then copies that URL's path segments and
 * query parameters onto a base URL with OkHttp's HttpUrl.Builder. In debug builds that base URL
 * and an extra query string can come from SearchWebviewHelperService. The result is computed once
 * per instance and cached.
 */
package com.amazon.mshopsearch.search;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.savX.service.SavXBottomSheet;
import com.amazon.mShop.util.DebugUtil;
import com.amazon.mShop.util.Util;
import com.amazon.mshopsearch.api.SearchWebviewHelperService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;
import com.amazon.searchapp.retailsearch.client.SearchParameterName;
import com.amazon.searchapp.retailsearch.client.ServiceCallOptions;
import com.amazon.searchapp.retailsearch.client.web.CollectionMap;
import com.amazon.searchapp.retailsearch.client.web.UrlMaker;
import com.amazon.shopkit.service.localization.Localization;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * Builds the URL needed to make the web search service Call
 */
public class WebSearchUrlBuilder
{
    @NonNull private static final String TAG =
            WebSearchUrlBuilder.class.getSimpleName();
    @NonNull private final Context context;
    @NonNull private final RetailSearchQuery retailSearchQuery;
    /**
     * Cached result of build; stays null if building failed.
     */
    @Nullable private String webSearchUrl;
    /**
     * Set on the first build call so later calls return the cached value, including a cached null
     * after a failure.
     */
    private boolean built;

    WebSearchUrlBuilder(@NonNull final Context context, @NonNull final RetailSearchQuery retailSearchQuery)
    {
        this.retailSearchQuery = retailSearchQuery;
        this.context = context;
    }

    /**
     * Host of the current marketplace's secure web view, used as the default base for both the
     * intermediate URL and the final URL.
     */
    @NonNull private String getBaseUrl()
    {
        return ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getSecureWebViewHost();
    }

    /**
     * @param retailSearchQuery the query to build the URL from
     * @return string containing the search URL, or null if it could not be built
     */
    @Nullable
    private String buildCompatUrl(@NonNull final RetailSearchQuery retailSearchQuery)
    {
        try
        {
            // Build the query
            final CollectionMap<String, String> query = new CollectionMap<String, String>();
            // Both finals are assigned in each branch below: a given search URL supplies its own
            // path and no refinement history, otherwise the path is "/s" and refinements are
            // derived from the query.
            final String path;
            final String refinementsString;

            // If there's a search URL then use it.
            final String searchUrl = retailSearchQuery.getSearchUrl();
            if (!TextUtils.isEmpty(searchUrl))
            {
                // The pipe character is percent-encoded before UrlMaker parses the URL, so a raw
                // "|" in the URL never reaches the parser.
                final String searchUrlEncoded = searchUrl.replace("|", "%7C");
                final UrlMaker url = new UrlMaker(searchUrlEncoded);
                // Existing parameters of the search URL become the starting query, and the
                // parameters set below are added on top of them.
                query.set(url.getQuery());
                path = url.getPath();
                refinementsString = null;
            } else
            {
                // Otherwise attempt to find/form a search URL
                refinementsString = getRefinementsString(retailSearchQuery);
                path = "/s";
            }

            // Note: Clients have the responsibility for ensuring that
            //        keywords, refinements, etc. are mutually exclusive.
            if (!TextUtils.isEmpty(retailSearchQuery.getRefTag()))
            {
                query.set(SearchParameterName.REF_TAG.getName(), retailSearchQuery.getRefTag());
            }

            // Add in query
            if (!TextUtils.isEmpty(retailSearchQuery.getKeywords()))
            {
                query.set(SearchParameterName.KEYWORDS.getName(), retailSearchQuery.getKeywords());
            }

            // Add in refinement history
            if (!TextUtils.isEmpty(refinementsString))
            {
                query.set(SearchParameterName.REFINEMENT_HISTORY.getName(), refinementsString);
            }

            // Add in search method if set
            if (null != retailSearchQuery.getSearchMethod())
            {
                query.set(SearchParameterName.SEARCH_METHOD.getName(), retailSearchQuery.getSearchMethod().getName());
            }

            // ASIN query
            if (!TextUtils.isEmpty(retailSearchQuery.getAsins())) {
                // An ASIN list is sent twice, as hidden keywords and as an ASIN field filter, both
                // with the same value.
                query.set("hidden-keywords", retailSearchQuery.getAsins());
                query.set("field-asin", retailSearchQuery.getAsins());
            }

            // Add rank param
            if (!TextUtils.isEmpty(retailSearchQuery.getRank()))
            {
                query.set("rank", retailSearchQuery.getRank());
            }

            // Add vsId param
            if (!TextUtils.isEmpty(retailSearchQuery.getVsId()))
            {
                query.set("vsId", retailSearchQuery.getVsId());
            }

            // Add ranking visual sim params
            if (!TextUtils.isEmpty(retailSearchQuery.getExternalRankingVisualSim()))
            {
                query.set("qs-external-ranking-visual-sim",
                          retailSearchQuery.getExternalRankingVisualSim());
            }

            // Add ISS param
            if (!TextUtils.isEmpty(retailSearchQuery.getIssResponseId()))
            {
                query.set("crid", retailSearchQuery.getIssResponseId());
            }

            // Add sprefix param
            if (!TextUtils.isEmpty(retailSearchQuery.getSprefix()))
            {
                query.set("sprefix", retailSearchQuery.getSprefix());
            }

            // getServiceOrNull lets the URL build go ahead when the SavX bottom sheet service
            // isn't registered, and "ni=1" is added only when the service exists and reports
            // itself enabled.
            final SavXBottomSheet savXBottomSheetService = ShopKitProvider.getServiceOrNull(SavXBottomSheet.class);
            if (savXBottomSheetService != null && savXBottomSheetService.isEnabled())
            {
                query.set("ni", "1");
            }

            // Add other query parameters.
            final List<ServiceCallOptions.Option> options =
                    ServiceCallOptions.getInstance().getSearchOptionsList();
            // Options from ServiceCallOptions are applied last, after all query-specific
            // parameters; a null or empty list adds nothing.
            if (null != options && options.size() > 0)
            {
                for (final ServiceCallOptions.Option option : options)
                {
                    query.set(option.getKey(), option.getValue());
                }
            }

            // url maker.
            final UrlMaker urlMaker = new UrlMaker(getBaseUrl());
            urlMaker.setPath(path);
            urlMaker.setQuery(query);

            // Return the built URL to the caller.
            return urlMaker.build();
        } catch (Exception e)
        {
            // Any exception during assembly is logged and turned into a null result, which build
            // treats as failure.
            DebugUtil.Log.e(TAG, "Exception in buildCompatUrl", e);
            return null;
        }
    }

    /**
     * Joins alias, node and keywords as key:value pairs, skipping empty ones and a node of 0. For
     * example alias "aps", node 123, keywords "shoes" gives "i:aps,n:123,k:shoes". With none of
     * them present it returns "", which the caller then leaves out of the query.
     */
    private String getRefinementsString(@NonNull final RetailSearchQuery retailSearchQuery)
    {
        final StringBuilder refinementsString = new StringBuilder();
        if (!TextUtils.isEmpty(retailSearchQuery.getAlias()))
        {
            addRefinementItem(refinementsString, "i", retailSearchQuery.getAlias());
        }

        if (retailSearchQuery.getNode() != 0L)
        {
            addRefinementItem(refinementsString, "n",
                    String.valueOf(retailSearchQuery.getNode()));
        }

        if (!TextUtils.isEmpty(retailSearchQuery.getKeywords()))
        {
            addRefinementItem(refinementsString, "k", retailSearchQuery.getKeywords());
        }
        return refinementsString.toString();
    }

    /**
     * Adds a comma only when the builder already has content, so the first item has no leading
     * separator.
     */
    private void addRefinementItem(final StringBuilder refinementsString, String key, String value)
    {
        if (refinementsString.length() > 0)
        {
            refinementsString.append(",");
        }
        refinementsString.append(key);
        refinementsString.append(":");
        refinementsString.append(value);
    }


    /**
     * Returns the final web search URL, or null when the intermediate URL or the base URL cannot
     * be built; the work runs only on the first call.
     */
    @Nullable
    public String build()
    {
        if (built)
        {
            return webSearchUrl;
        }
        // Marked built before any work, so a failure is not retried and later calls return null
        // straight away.
        built = true;
        final String compatUrl = buildCompatUrl(retailSearchQuery);
        if (compatUrl == null)
        {
            DebugUtil.Log.e(TAG, "Failed to build a compatUrl from query:" + retailSearchQuery);
            SearchUtils.logError("error:compatUrlNull");
            return null;
        }

        // Compute the base URL of the search webview endpoint.
        String baseUrl = getBaseUrl();
        // Stays null outside debug builds, and that also stops the extra query string from being
        // appended further down.
        SearchWebviewHelperService webviewHelperService = null;
        if (DebugSettings.isDebugEnabled())
        {
            // These are for testing purposes and should be set only in debug builds.
            webviewHelperService = ShopKitProvider.getService(SearchWebviewHelperService.class);
            webviewHelperService.init(this.context);

            // A non-empty shopping portal endpoint from the helper service replaces the
            // marketplace host as the base URL.
            if (!Util.isEmpty(webviewHelperService.getShoppingPortalEndpoint()))
            {
                baseUrl = webviewHelperService.getShoppingPortalEndpoint();
            }
        }

        try
        {
            // new URL throws MalformedURLException for an unparsable base, and OkHttp's
            // HttpUrl.get(URL) returns null for schemes other than http or https; both cases are
            // reported as failures.
            final HttpUrl httpUrl = HttpUrl.get(new URL(baseUrl));
            if (httpUrl == null)
            {
                DebugUtil.Log.e(TAG, "Failed to build an HttpUrl with: " + baseUrl);
                SearchUtils.logError("error:failedToGetHttpUrl");
                return null;
            }

            // The compat URL is re-parsed so its path and parameters can be moved onto the chosen
            // base URL, which may have a different host in debug builds.
            final Uri compatUri = Uri.parse(compatUrl);
            final HttpUrl.Builder httpUrlBuilder = httpUrl.newBuilder();

            // Copy the path segments of the compat URL; fall back to "s" when it has no path.
            final List<String> compatPathSegments =
                    Util.isEmpty(compatUri.getPath()) ? Collections.singletonList("s") : Arrays.asList(compatUri.getPath().split("/"));

            // Splitting "/s/ref=x" on "/" yields "", "s", "ref=x"; the empty leading segment is
            // skipped, so only "s" and "ref=x" are appended.
            for (final String segment : compatPathSegments)
            {
                if (!Util.isEmpty(segment))
                {
                    httpUrlBuilder.addPathSegments(segment);
                }
            }

            // Copy the query parameters of the compat URL; empty values are added without a value.
            for (final String queryParamName : compatUri.getQueryParameterNames())
            {
                // A parameter with an empty value is added with a null value, which OkHttp writes
                // as the bare name, e.g. "&foo" rather than "&foo=".
                final String queryParamValue = compatUri.getQueryParameter(queryParamName);
                httpUrlBuilder.addQueryParameter(queryParamName,
                        Util.isEmpty(queryParamValue) ? null : queryParamValue);
            }

            this.webSearchUrl = httpUrlBuilder.build().toString();

            // In debug builds the helper's raw query string is appended after the built URL as-is,
            // joined with "&".
            if (webviewHelperService != null && !Util.isEmpty(webviewHelperService.getQueryString()))
            {
                this.webSearchUrl += "&" + webviewHelperService.getQueryString();
            }
        } catch (MalformedURLException e)
        {
            // The cached URL is still null at this point, so this path returns null.
            DebugUtil.Log.e(TAG, "Failed to build a valid URL with: " + baseUrl, e);
            SearchUtils.logError("error:failedToBuildUrlWithBaseUrl");
        }

        return this.webSearchUrl;
    }
}
