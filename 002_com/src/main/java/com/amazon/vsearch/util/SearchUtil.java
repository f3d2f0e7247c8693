package com.amazon.vsearch.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.mShop.platform.AndroidPlatform;
import com.amazon.mshopsearch.api.SearchIntentBuilder;
import com.amazon.mshopsearch.api.SearchService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.query.RetailSearchQuery;

import java.util.List;

/**
 * Opens the search screen from the camera screens: the search entry (to type a search) or the
 * results of a text search.
 */
public class SearchUtil {

    /**
     * Opens the search entry, with {@code query} as its initial text when it has one.
     */
    public static void launchBlankSearch(String query) {
        Context context = AndroidPlatform.getInstance().getApplicationContext();
        SearchIntentBuilder builder = new SearchIntentBuilder(context).showSearchEntryView(true);
        if (!TextUtils.isEmpty(query)) {
            builder.query(query);
        }
        start(context, builder);
    }

    /**
     * Opens the results of a search for {@code query}, tagged with {@code refMarker}.
     */
    public void launchSearch(Context context, String query, String refMarker) {
        RetailSearchQuery retailSearchQuery = new RetailSearchQuery(query);
        retailSearchQuery.setRefTag(refMarker);
        start(context, new SearchIntentBuilder(context).retailSearchQuery(retailSearchQuery).clickStreamOrigin(refMarker));
    }

    /**
     * @return a search for the shown search text or, without one, for the visual tags joined by
     *         spaces; null when there is neither
     */
    public static RetailSearchQuery getRetailSearchQuery(List<String> aggVisualTags, String searchTags, String searchImageQueryId) {
        String keywords = !TextUtils.isEmpty(searchTags) ? searchTags
                : aggVisualTags != null && !aggVisualTags.isEmpty() ? TextUtils.join(" ", aggVisualTags) : null;
        return keywords == null ? null : new RetailSearchQuery(keywords);
    }

    private static void start(Context context, SearchIntentBuilder builder) {
        Intent intent = ShopKitProvider.getService(SearchService.class).buildSearchIntent(builder);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
