package com.amazon.vsearch.routingRules.publicurl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.mash.urlrules.AbstractHandlerMigrationRoutingRule;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.vsearch.VSearchEntryActivity;

import java.util.HashMap;

/**
 * Opens the visual search for a link to the products page that asks for its flow
 * ("searchtype=flow"), handing on the link's parameters as the deep link's: the mode to open in
 * "modes", the ref marker in "ref". Other links to the page load as they are.
 */
public class VisualSearchHandler extends AbstractHandlerMigrationRoutingRule {

    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost("*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)")
                    .setPath("/products")
                    .build();

    @Override
    public boolean handle(NavigationRequest request) {
        final Uri uri = request.getUri();
        if (!uri.isHierarchical() || !"flow".equals(uri.getQueryParameter("searchtype"))) {
            return false;
        }
        startVisualSearch(request.getContext(), uri);
        return true;
    }

    /**
     * Starts the visual search with the link's query parameters as its deep link parameters.
     */
    static void startVisualSearch(final Context context, final Uri uri) {
        final HashMap<String, String> deeplinkParams = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            deeplinkParams.put(name, uri.getQueryParameter(name));
        }
        final Intent intent = new Intent(context, VSearchEntryActivity.class)
                .putExtra("clickStreamOrigin", ClickStreamTag.ORIGIN_VIEW_IT_FLOW_ACTIVATED_FROM_DEEP_LINK.getTag())
                .putExtra("flowActivatedFromDeepLinkParams", deeplinkParams);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
