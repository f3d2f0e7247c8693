package com.amazon.mShop.mash.urlrules;

import android.net.Uri;

import androidx.annotation.Keep;

import com.amazon.mShop.modal.api.ModalService;
import com.amazon.mShop.util.Util;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.collect.ImmutableList;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Looks to see if this is the thank you page (aka, Order confirmation page). If it is,
 * dismisses the checkout modal.
 */
@Keep
public class TYPHandler implements NavigationRequestHandler, RoutingRule {
    /**
     * A path containing either of these strings marks the order confirmation page.
     */
    private static final String THANK_YOU_PAGE_PATH_1 =
            "/gp/buy/spc/handlers/static-submit-decoupled.html";
    private static final String THANK_YOU_PAGE_PATH_2 =
            "/gp/buy/thankyou/handlers/display.html";

    private static final List<String> PATHS = ImmutableList.of(THANK_YOU_PAGE_PATH_1,
            THANK_YOU_PAGE_PATH_2);
    private static final Set<NavigationType> MATCH_NAVIGATION_TYPESET = EnumSet.of(
            NavigationType.USER_NAV, NavigationType.REDIRECT);

    /**
     * Checks only host and navigation type. The page path is checked separately by isThankYouPage.
     */
    private static final NavigationRequestUrlMatcher MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost("*.amazon."
                            + "(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|"
                            + "com.(au|br|mx|sg|tr|co|ng|be))")
                    .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
                    .build();

    /**
     * Returns true if the current page is the Order confirmation page, false otherwise.
     * @param uri for the current navigation request
     * @return true if the current page is the Order confirmation page false otherwise
     */
    public static boolean isThankYouPage(String uri) {
        boolean isThankYouPage = false;
        // A null or empty string returns false without parsing.
        if (!Util.isEmpty(uri)) {
            Uri parsedUri = Uri.parse(uri);
            String path = parsedUri.getPath();
            // Substring test on the path only: "/x/gp/buy/thankyou/handlers/display.html" matches,
            // and the query string is ignored.
            if (!Util.isEmpty(path) && (path.contains(THANK_YOU_PAGE_PATH_1)
                    || path.contains(THANK_YOU_PAGE_PATH_2))) {
                isThankYouPage = true;
            }
        }
        return isThankYouPage;
    }

    @Override
    @Deprecated
    public boolean handle(final NavigationRequest request) {
        // If the current page is the thank you page, dismiss the checkout modal
        if(isThankYouPage(request.getUri().toString())) {
            ModalService modalService = ShopKitProvider.getService(ModalService.class);
            // Dismisses only the modal registered as "checkout".
            modalService.dismissModal("checkout");
        }
        // Always reports not handled, even after dismissing the modal.
        return false;
    }

    @Override
    public boolean match(RoutingRequest request) {
        Uri uri = request.getUri();
        // A null uri never matches. The path check runs before the host and type matcher.
        boolean isThankYouPage = uri == null ? false : isThankYouPage(uri.toString());
        return isThankYouPage && MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request));
    }

    @Override
    public boolean handle(RoutingRequest request) {
        return handle(RoutingRequest.convertToSMASHNavRequest(request));
    }
}
