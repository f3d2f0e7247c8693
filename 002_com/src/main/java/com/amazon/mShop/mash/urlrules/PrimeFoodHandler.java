/*
 * Opens /primefood navigations in a separate web view when the user is in a search context, behind
 * an experiment treatment. The base class drives routing through getMatcher. handle first checks
 * the treatment, then checks the context, and returns false in every other case.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;

import androidx.annotation.Keep;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.extension.weblab.Weblabs;

import java.util.EnumSet;

/**
 * Handles primefood urls in a search context.
 */
@Keep
public class PrimeFoodHandler extends AbstractHandlerMigrationRoutingRule {
    private static final String PRIME_FOOD_PATH = "/primefood";

    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost("*.amazon."
                            + "(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|"
                            + "com.(au|br|mx|sg|tr|co|ng|be))")
                    .setPath(PRIME_FOOD_PATH)
                    .setNavigationTypeSet(
                            EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT))
                    .build();

    @Override
    @Deprecated
    public boolean handle(final NavigationRequest request) {
        // The treatment is checked before the uri is read, so with the feature off the request is
        // not touched.
        if (!shouldHandle()) {
            return false;
        }

        String url = request.getUri().toString();
        Context context = request.getContext();
        // Outside a search context the navigation is left unhandled.
        if (WebUtils.isSearchContext(context)) {
            WebUtils.openWebview(context, url);
            return true;
        }

        return false;
    }

    private boolean shouldHandle() {
        String treatment = Weblabs.getWeblab(R.id.MSHOP_PRIME_FOOD_URL_HANDLER).getTreatment();
        // Only treatment "T1" enables the handler, and any other value disables it. Calling equals
        // on the literal also gives false for a null treatment instead of throwing.
        return "T1".equals(treatment);
    }

    @Override
    public NavigationRequestUrlMatcher getMatcher() {
        return MATCHER;
    }
}
