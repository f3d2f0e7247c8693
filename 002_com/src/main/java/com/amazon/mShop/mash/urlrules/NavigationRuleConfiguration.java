/*
 * Builds one shared NavigationRuleEngine on first request and fills it with the app's URL routing
 * rules. Each rule pairs a matcher, built from an optional scheme, host, path, query map and set
 * of navigation types, with the handler for links it matches. The rules are collected in a list in
 * a fixed sequence and given to the engine in one addAll call at the end. Later callers get the
 * same engine, whatever context they pass.
 */
package com.amazon.mShop.mash.urlrules;

import android.content.Context;

import com.amazon.mShop.home.web.MShopWebGatewaySecondaryPageHandler;
import com.amazon.mShop.mash.nav.AmazonNavManager;
import com.amazon.mobile.mash.mshop.IntentHandler;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.mshop.ThirdPartyPageHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRule;
import com.amazon.mobile.mash.urlrules.NavigationRuleEngine;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.mobile.mash.urlrules.WhitelistNavigationRequestMatcher;
import com.amazon.vsearch.routingRules.publicurl.VisualSearchHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NavigationRuleConfiguration {

    /**
     * Only read or written inside the synchronized getter, either directly or through
     * initializeRuleEngine, which only that getter calls.
     */
    private static NavigationRuleEngine sNavigationRuleEngine;

    /**
     * Synchronizing on the class lets concurrent first callers build the engine once. Only the
     * first caller's context reaches the engine constructor.
     */
    public static synchronized NavigationRuleEngine getNavigationRuleEngine(Context context) {
        if (sNavigationRuleEngine == null) {
            initializeRuleEngine(context);
        }
        return sNavigationRuleEngine;
    }

    /**
     * Runs once per process, under the getter's lock. The engine is assigned before the rules are
     * built, so it holds no rules until the final addAll.
     */
    private static void initializeRuleEngine(Context context) {
        sNavigationRuleEngine = new NavigationRuleEngine(context);

        // The list gets 24 rules, so the initial capacity of 25 avoids any regrowth.
        List<NavigationRule> rules = new ArrayList<NavigationRule>(25);

        // Most rules react only to user navigations and redirects. The set with INITIAL_LOAD is
        // for rules that must also see a page's first load.
        final Set<NavigationType> authorizedNavigationTypes = EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT);
        final Set<NavigationType> authorizedNavigationTypesWithInitialLoad = EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT, NavigationType.INITIAL_LOAD);

        // Scheme-only rules pass null for host, path and query, so their matchers constrain
        // nothing but the scheme and the navigation type.
        addRule(rules, "mailto", null, null, null, authorizedNavigationTypes, new MailToHandler());
        addRule(rules, "tel", null, null, null, authorizedNavigationTypes, new TelHandler());
        addRule(rules, "amznoft", null, null, null, authorizedNavigationTypes, new AmznOftHandler());
        // The same AmznDashHandler type is also registered just below for a host-and-path rule, so
        // two matchers lead to separate instances of it.
        addRule(rules, "amzndash", null, null, null, authorizedNavigationTypes, new AmznDashHandler());

        // Handles request for amzn dash device setup not available
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)",
                "/dash/setupnotavailable", null, authorizedNavigationTypes,
                new AmznDashHandler());
        // Every addRule call creates a new handler, so no rule shares a handler instance with
        // another.
        addRule(rules, "amznapp", null, null, null, authorizedNavigationTypes, new AmznAppHandler());

        // Handle intent scheme links.
        addRule(rules, "intent", null, null, null, authorizedNavigationTypes, new IntentHandler());
        // Blocks malformed https URLs.
        addRule(rules, "https", null, null, null, null, new InvalidURLBlockHandler());

        // handles primenow links for users with friendly app
        addRule(rules, null, "primenow.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", null, null, authorizedNavigationTypesWithInitialLoad, new PrimeNowHandler());

        // Handles AMZN shopping navigation on the phone.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", null, null, authorizedNavigationTypesWithInitialLoad, new SsnapNavigationRequestHandler());

        // With null navigation types no type set is applied to this matcher, the same as for the
        // https rule above.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", "/products", null, null, new VisualSearchHandler());

        // Sentinel rule to check if URL is whitelisted.
        rules.add(new NavigationRule(WhitelistNavigationRequestMatcher.NOT_WHITELISTED, new ThirdPartyPageHandler()));
        // Add app-nav-type rule
        Map<String, String> queryParams = new HashMap<String, String>();
        // The query map is handed to the builder as given, with "*" as the expected value for
        // app-nav-type.
        queryParams.put("app-nav-type", "*");
        // This rule and those after it are added after the whitelist sentinel, which is added
        // directly with a ready-made matcher rather than through addRule.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", null, queryParams, authorizedNavigationTypes, new AppNavTypeHandler());
        // Host plus an exact path string, with no query constraint.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", "/gp/gw/ajax/secondary.html", null, authorizedNavigationTypes, new MShopWebGatewaySecondaryPageHandler());

        // Handles AMZN navigation.
        final Map<String, String> queryParamsAmznNav = new HashMap<String, String>();
        // A separate map is used for each query rule, so each matcher gets only its own parameter.
        queryParamsAmznNav.put("app-action", "*");
        // Same host pattern as the app-nav-type rule, but keyed on the app-action parameter.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", null, queryParamsAmznNav, authorizedNavigationTypes, new AmazonNavManager());

        // The three DigitalStoreHandler rules differ only in path. The first two end in "**",
        // while the third names a single page.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", "/gp/mas/get-appstore/android/**", null, authorizedNavigationTypes, new DigitalStoreHandler());
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", "/gp/mas/get/android/**", null, authorizedNavigationTypes, new DigitalStoreHandler());
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", "/gp/dmusic/device/android/buy.html", null, authorizedNavigationTypes, new DigitalStoreHandler());
        // The sign-in path is routed to AuthenticationHandler for user navigations and redirects
        // only.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", "/ap/signin", null, authorizedNavigationTypes, new AuthenticationHandler());

        // Voice search
        Map<String, String> queryParamsVoiceSearch = new HashMap<String, String>();
        // Unlike the other query rules, this one gives a literal expected value, voice, for
        // searchtype.
        queryParamsVoiceSearch.put("searchtype", "voice");
        // Host plus the searchtype query map, with no path.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", null, queryParamsVoiceSearch, authorizedNavigationTypes, new AmznVoiceHandler());

        // Add any other common MASH rules.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", null, null, authorizedNavigationTypes, new MShopPhonePathRuleEngine());

        // The http scheme rule uses the set that includes INITIAL_LOAD, like HttpBlockHandler's
        // own matcher.
        addRule(rules, "http", null, null, null, authorizedNavigationTypesWithInitialLoad, new HttpBlockHandler());

        // Voice tooltip handling on the order history page.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", "/gp/your-account/order-history", null, authorizedNavigationTypesWithInitialLoad, new AmznVoiceTooltipHandler());

        // Voice tooltip handling on the gateway page.
        addRule(rules, null, "*.amazon.(com|cn|co.uk|co.jp|de|fr|ca|it|es|in|com.mx|com.br|com.au|com.tr|com.sg)", "/gp/gw/ajax/mshop.html", null, authorizedNavigationTypesWithInitialLoad, new AmznVoiceTooltipHandler());

        // The engine receives the rules in the list's order, all at once.
        sNavigationRuleEngine.addAll(rules);
    }

    /**
     * Each null argument leaves the matching builder setter uncalled, so that part of the matcher
     * stays at the builder's default. For example, the mailto call sets only a scheme and a
     * navigation-type set.
     */
    private static void addRule(final Collection<NavigationRule> rules, final String scheme, final String host, final String pathMatcher,
                                final Map<String, String> queryParams, final Set<NavigationType> navigationTypes, final NavigationRequestHandler handler) {
        // A new builder per call keeps settings from leaking between rules.
        final MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder ruleBuilder = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder();
        if (scheme != null) {
            ruleBuilder.setScheme(scheme);
        }
        if (host != null) {
            ruleBuilder.setHost(host);
        }
        if (queryParams != null) {
            ruleBuilder.setQueryParameters(queryParams);
        }
        if (pathMatcher != null) {
            ruleBuilder.setPath(pathMatcher);
        }
        if (navigationTypes != null) {
            ruleBuilder.setNavigationTypeSet(navigationTypes);
        }
        // The built matcher and the given handler become one rule, appended to the end of the
        // caller's collection.
        rules.add(new NavigationRule(ruleBuilder.build(), handler));
    }
}
