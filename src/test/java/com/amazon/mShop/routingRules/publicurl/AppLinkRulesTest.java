/*
 * Calls each rule's match directly to see which rule claims which link. The link helper builds
 * DEEPLINK requests, and userNav builds URL_INTERCEPTION requests marked as user navigations. The
 * cases fix where neighbouring rules part. A products path with searchtype=flow goes to visual
 * search, not to product details. The bare account path and its notifications path go to different
 * rules. The tel handler answers only intercepted user navigations.
 */
package com.amazon.mShop.routingRules.publicurl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.amazon.mShop.mash.urlrules.TelHandler;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.vsearch.routingRules.publicurl.VisualSearchURLProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLinkRulesTest {

    private static RoutingRequest link(final String url) {
        return RoutingRequest.builder(RuntimeEnvironment.getApplication(), RoutingRequest.RuleType.DEEPLINK)
                .withUri(Uri.parse(url)).build();
    }

    @Test
    public void productLinksNeedAnAsinAndAFlowLinkGoesToVisualSearch() {
        final String products = "com.amazon.mobile.shopping://www.amazon.com/products";
        // A product id after /products is what the product rule needs; the flow query without one
        // is refused.
        assertTrue(new ProductURLProcessorMigration().match(link(products + "/B000000000")));
        assertFalse(new ProductURLProcessorMigration().match(link(products + "?searchtype=flow")));
        assertTrue(new VisualSearchURLProcessor().match(link(products + "?searchtype=flow")));
        // The https form of the same flow link is refused, so the visual search rule depends on
        // the app's own scheme.
        assertFalse(new VisualSearchURLProcessor().match(link("https://www.amazon.com/products?searchtype=flow")));
    }

    @Test
    public void onlyABareAccountLinkOpensYourAccount() {
        final String account = "com.amazon.mobile.shopping://www.amazon.com/account";
        assertTrue(new YourAccountURLProcessorMigration().match(link(account)));
        // Any path below /account moves the link away from the account rule, here to the push
        // notifications rule.
        assertFalse(new YourAccountURLProcessorMigration().match(link(account + "/notifications")));
        assertTrue(new PushNotificationsURLProcessorMigration().match(link(account + "/notifications")));
    }

    @Test
    public void aJoinedNavigationHandlerMatchesItsSchemeAsARoutingRule() {
        assertTrue(new TelHandler().match(userNav("tel:5550100")));
        assertFalse(new TelHandler().match(userNav("mailto:a@example.com")));
        // The same tel URI sent as a deep link is refused, so the handler checks the request's
        // rule type, not just its scheme.
        assertFalse(new TelHandler().match(link("tel:5550100")));
    }

    private static RoutingRequest userNav(final String url) {
        return RoutingRequest.builder(RuntimeEnvironment.getApplication(), RoutingRequest.RuleType.URL_INTERCEPTION)
                .withUri(Uri.parse(url)).withSMASHNavType(NavigationType.USER_NAV).build();
    }
}
