/*
 * Exercises URL-based navigation routing. It covers glob matchers over scheme, host, path, query
 * and navigation type, and a rule engine that tries rules in order. It also covers forwarding of
 * operations to a delegate, the whitelist matcher, a path engine that maps paths to destinations,
 * and the ref marker, ASIN and canonical URI helpers. Each request is built by request() from a
 * parsed URI and a navigation type.
 */
package com.amazon.mobile.mash.urlrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.mshop.MShopNavigationPathRuleEngine;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.mshop.MShopRuleConfig;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.mobile.mash.util.OpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationRuleEngineTest {

    private static NavigationRequest request(String url, NavigationType type) {
        // The 0L and the application context are the same for every request, so only the URI and
        // the navigation type vary between cases.
        return new NavigationRequest(Uri.parse(url), type, 0L, RuntimeEnvironment.getApplication());
    }

    @Test
    public void pathMatcherChecksHostPathQueryAndNavigationType() {
        NavigationRequestUrlMatcher matcher = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                .setHost("*.amazon.(com|co.uk)")
                .setPath("/gp/mas/get/android/**")
                .setQueryParameters(Collections.singletonMap("app-action", "*"))
                .setNavigationTypeSet(EnumSet.of(NavigationType.USER_NAV))
                .build();
        // The host glob lets the leading star match nothing, so bare amazon.com passes, and the
        // query star accepts an empty app-action value. The cases below fail on a REDIRECT type, a
        // missing app-action, a .de host and a path outside /gp/mas/get/android/.
        assertTrue(matcher.matches(request("https://www.amazon.co.uk/gp/mas/get/android/a/b?app-action=x",
                NavigationType.USER_NAV)));
        assertTrue(matcher.matches(request("https://amazon.com/gp/mas/get/android/a?app-action=", NavigationType.USER_NAV)));
        assertFalse(matcher.matches(request("https://www.amazon.com/gp/mas/get/android/a?app-action=x",
                NavigationType.REDIRECT)));
        assertFalse(matcher.matches(request("https://www.amazon.com/gp/mas/get/android/a", NavigationType.USER_NAV)));
        assertFalse(matcher.matches(request("https://www.amazon.de/gp/mas/get/android/a?app-action=x",
                NavigationType.USER_NAV)));
        assertFalse(matcher.matches(request("https://www.amazon.com/gp/mas/other?app-action=x", NavigationType.USER_NAV)));
    }

    @Test
    public void globStarStaysInOneSegmentAndRefMarkerIsIgnored() {
        NavigationRequestUrlMatcher matcher = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                .setScheme("https").setPath("/dp/*").build();
        // A single star stays within one path segment, yet the trailing /ref=sr_1 segment and the
        // query are ignored. So /dp/B000000001/ref=sr_1?th=1 matches while /dp/B000000001/extra
        // does not, and the http URL fails the https scheme.
        assertTrue(matcher.matches(request("https://www.amazon.com/dp/B000000001/ref=sr_1?th=1", NavigationType.USER_NAV)));
        assertFalse(matcher.matches(request("https://www.amazon.com/dp/B000000001/extra", NavigationType.USER_NAV)));
        assertFalse(matcher.matches(request("http://www.amazon.com/dp/B000000001", NavigationType.USER_NAV)));
        // A double star spans leading segments, and the dot in view.html is literal, so viewXhtml
        // does not match.
        assertTrue(new GlobPathMatcher("/**/dp/*").matches("/Some-Title/dp/B000000001"));
        assertFalse(new GlobPathMatcher("/gp/cart/view.html").matches("/gp/cart/viewXhtml"));
    }

    @Test
    public void engineStopsAtTheFirstRuleWhoseHandlerTakesTheRequest() {
        List<String> calls = new ArrayList<>();
        NavigationRuleEngine engine = new NavigationRuleEngine(RuntimeEnvironment.getApplication());
        // The first rule's matcher is false, so its handler never runs. The second handler returns
        // the negation of add, which is false, so the engine moves on. The third returns true and
        // ends the search, leaving the fourth untouched.
        NavigationRequestMatcher all = r -> true;
        engine.addAll(Arrays.asList(
                new NavigationRule(r -> false, r -> calls.add("unmatched")),
                new NavigationRule(all, r -> !calls.add("declines")),
                new NavigationRule(all, r -> calls.add("takes")),
                new NavigationRule(all, r -> calls.add("never"))));
        assertTrue(engine.handle(request("https://www.amazon.com/", NavigationType.USER_NAV)));
        assertEquals(Arrays.asList("declines", "takes"), calls);
        // An engine with no rules takes nothing and answers false.
        assertFalse(new NavigationRuleEngine(RuntimeEnvironment.getApplication())
                .handle(request("https://www.amazon.com/", NavigationType.USER_NAV)));
    }

    @Test
    public void forwardOperationsGoToTheRulesAsUserNavigationsFirst() {
        List<NavigationRequest> seen = new ArrayList<>();
        // add always returns true, so the delegate's answer depends only on whether the path is
        // /cart.
        NavigationDelegate rules = r -> seen.add(r) && "/cart".equals(r.getUri().getPath());
        assertTrue(OpHelper.handleForwardOperation(RuntimeEnvironment.getApplication(), rules,
                NavigationParameters.get("https://www.amazon.com/cart")));
        assertFalse(OpHelper.handleForwardOperation(RuntimeEnvironment.getApplication(), rules,
                NavigationParameters.get("https://www.amazon.com/dp/B000000001")));
        // With no delegate the call answers false without reaching the rules, which is why seen
        // ends with two requests.
        assertFalse(OpHelper.handleForwardOperation(RuntimeEnvironment.getApplication(), null,
                NavigationParameters.get("https://www.amazon.com/cart")));
        assertEquals(NavigationType.USER_NAV, seen.get(0).getNavigationType());
        assertEquals(2, seen.size());
    }

    @Test
    public void onlyThirdPartyWebPagesAreNotWhitelisted() {
        NavigationRequestMatcher matcher = WhitelistNavigationRequestMatcher.NOT_WHITELISTED;
        assertTrue(matcher.matches(request("https://www.example.org/page", NavigationType.USER_NAV)));
        // This host only starts with amazon.com, so it is still third party. Below, an Amazon host
        // on another marketplace and a mailto link are not matched.
        assertTrue(matcher.matches(request("http://amazon.com.evil.org/", NavigationType.USER_NAV)));
        assertFalse(matcher.matches(request("https://m.amazon.co.jp/gp/cart", NavigationType.USER_NAV)));
        assertFalse(matcher.matches(request("mailto:someone@example.org", NavigationType.USER_NAV)));
    }

    @Test
    public void pathRuleEngineSendsEachPathToItsDestinationsHandler() {
        List<MShopRuleConfig.UrlDestination> asked = new ArrayList<>();
        MShopNavigationPathRuleEngine engine = new MShopNavigationPathRuleEngine() {
            @Override
            protected NavigationRequestHandler getHandler(MShopRuleConfig.UrlDestination destination) {
                asked.add(destination);
                // Only CART gets a handler, and it takes every request; other destinations get
                // null.
                return destination == MShopRuleConfig.UrlDestination.CART ? r -> true : null;
            }
        };
        // The cart path with a ref suffix maps to CART and is handled. The detail path maps to
        // DETAIL but has no handler. The unknown path maps to no destination, so getHandler is not
        // asked, as the asked list shows.
        assertTrue(engine.handle(request("https://www.amazon.com/gp/cart/view.html/ref=nav_cart", NavigationType.USER_NAV)));
        assertFalse(engine.handle(request("https://www.amazon.com/dp/B000000001", NavigationType.USER_NAV)));
        assertFalse(engine.handle(request("https://www.amazon.com/no/such/page", NavigationType.USER_NAV)));
        assertEquals(Arrays.asList(MShopRuleConfig.UrlDestination.CART, MShopRuleConfig.UrlDestination.DETAIL), asked);
    }

    @Test
    public void refMarkersAsinsAndCanonicalUris() {
        Uri detail = Uri.parse("http://www.amazon.de/Title/dp/B000000001/ref=sr_1_1?k=v");
        // The ref marker comes from a ref= path segment or, as in the next case, from the ref_
        // query parameter. It is null when neither is there.
        assertEquals("sr_1_1", MASHUtil.getRefmarker(detail));
        assertEquals("q_ref", MASHUtil.getRefmarker(Uri.parse("https://www.amazon.com/s?ref_=q_ref")));
        assertNull(MASHUtil.getRefmarker(Uri.parse("https://www.amazon.com/s?k=shoes")));
        assertEquals("B000000001", MASHUtil.getAsin(detail));
        assertEquals("/Title/dp/B000000001", MASHUtil.removeEverythingAfterRefMarker(detail.getPath()));
        assertEquals("https://www.amazon.de/s/browse/ref=sr_1_1?k=v",
                MASHUtil.canonicalizeUri(detail, Uri.parse("https://www.amazon.com/s/browse"), "sr_1_1").toString());
    }
}
