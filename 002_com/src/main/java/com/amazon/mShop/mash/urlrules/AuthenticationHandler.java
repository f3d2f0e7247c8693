/*
 * Routes sign-in and registration URLs on the listed Amazon hosts into native authentication
 * instead of loading them as web pages. match checks the request against two path matchers.
 * handle(RoutingRequest) converts the request and delegates to handle(NavigationRequest). That
 * method accepts a request only when its host ends with the current marketplace domain or its
 * openid.return_to points at an allowlisted domain, and only when the context is an
 * AmazonActivity. It then uses the MAP web view helper when it can, and otherwise falls back to
 * the activity's own sign-in.
 */
package com.amazon.mShop.mash.urlrules;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.amazon.identity.auth.device.api.MAPAndroidWebViewHelper;
import com.amazon.identity.smash.api.MAPNavigationRule;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.sso.MAPRegistrationMetricLogger;
import com.amazon.mShop.sso.MShopMAPAndroidWebViewHelper;
import com.amazon.mShop.sso.thirdparty.ThirdPartyLoginUtil;
import com.amazon.mShop.util.WebUtils;
import com.amazon.mShop.web.MShopWebMigrationContext;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** An authentication handler for url: *.amazon.${marketplaceDomain}/ap/register?... and *.amazon.${marketplaceDomain}/ap/signin?... */
@Keep
public class AuthenticationHandler implements NavigationRequestHandler, RoutingRule {
    private static final String MAP_WEBVIEW_HELPER_CLASS_NAME = "com.amazon.identity.auth.device.api.MAPAndroidWebViewHelper";
    private static final String FIRST_MATCH_PATH = "/ap/signin";
    private static final String SECOND_MATCH_PATH = "/ap/register";
    /**
     * These return hosts are accepted even when the request host is outside the current
     * marketplace. A host passes when it equals an entry or is a subdomain of one.
     */
    private static final Set<String> ALLOWLISTED_RETURN_DOMAINS = Stream.of("primevideo.com").collect(Collectors.toSet());
    /**
     * Both matchers fire only for user-initiated navigations and redirects.
     */
    private static final EnumSet MATCH_NAVIGATION_TYPESET = EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT);
    private static final NavigationRequestUrlMatcher FIRST_MATCHER = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
            .setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
            .setPath(FIRST_MATCH_PATH)
            .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
            .build();
    private static final NavigationRequestUrlMatcher SECOND_MATCHER = new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
            .setHost("*.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
            .setPath(SECOND_MATCH_PATH)
            .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
            .build();
    /**
     * Stays null until the first check, then holds whether handleAuthentication(WebView, String,
     * Activity) exists. The field is static and unsynchronized, so concurrent first calls may each
     * run the reflection, but each stores the same answer.
     */
    private static Boolean sHasWebViewHelperHandleAuthentication;


    private boolean isAuthenticationForCurrentMarketplace(Uri uri) {
        String marketplaceDomain = ShopKitProvider.getService(Localization.class).getCurrentMarketplace().getDomain();
        String host = uri.getHost().toLowerCase(Locale.US);
        if (host.endsWith(marketplaceDomain)) {
            return true;
        }
        return false;
    }

    private boolean  isAuthenticationForAllowlistedReturnDomains(Uri uri) {
        // A missing parameter, an unparsable URI and a URI without a host each yield false.
        String returnUrlString = uri.getQueryParameter("openid.return_to");
        if (returnUrlString == null) {
            return false;
        }

        URI returnUrlUri;

        try {
            returnUrlUri = new URI(returnUrlString);
        } catch (URISyntaxException exception) {
            return false;
        }

        if (returnUrlUri.getHost() == null) {
            return false;
        }

        String host = returnUrlUri.getHost().toLowerCase(Locale.US);
        // "video.primevideo.com" passes through the "." + domain suffix, and "primevideo.com"
        // passes by equality. "notprimevideo.com" fails both tests.
        return ALLOWLISTED_RETURN_DOMAINS.stream().anyMatch(domain -> host.equals(domain) || host.endsWith("." + domain));
    }

    /**
     * Runs the reflective lookup at most once per cached result. Any exception during the lookup
     * counts as the method being absent.
     */
    private boolean hasMAPWebViewHelperHandleAuthentication() {
        if (sHasWebViewHelperHandleAuthentication == null) {
            Method handleAuthentication = null;
            try {
                handleAuthentication = MAPAndroidWebViewHelper.class
                        .getMethod(
                                "handleAuthentication",
                                WebView.class,
                                String.class,
                                Activity.class
                        );
            } catch (Exception e) {}

            sHasWebViewHelperHandleAuthentication = handleAuthentication != null;
        }

        return sHasWebViewHelperHandleAuthentication;
    }

    /**
     * Returns false, leaving the request unhandled here, when neither host check passes or the
     * context is not an AmazonActivity.
     */
    @Deprecated
    @Override
    public boolean handle(NavigationRequest request) {
        Uri requestUri = request.getUri();

        if (isAuthenticationForCurrentMarketplace(requestUri)
            || isAuthenticationForAllowlistedReturnDomains(requestUri)) {
            Context context = request.getContext();
            if (context instanceof AmazonActivity) {
                AmazonActivity activity = (AmazonActivity) context;

                // The return URL may be null at this point; it is handed to setReturnToUrl
                // unchanged.
                String returnTo = requestUri.getQueryParameter("openid.return_to");
                setReturnToUrl(activity, returnTo);

                // Use MAPAndroidWebViewHelper.handleAuthentication if supported. Otherwise
                // authenticate via the AmazonActivity and its existing methods.
                if (!TextUtils.isEmpty(returnTo)
                        && hasMAPWebViewHelperHandleAuthentication()
                        && !ThirdPartyLoginUtil.isUseDisSsoActivityShowLoginPage(context)) {
                    // The helper path: handling and its boolean result are delegated to a
                    // MAPNavigationRule that wraps a helper built with this activity and a
                    // registration metric logger.
                    MShopMAPAndroidWebViewHelper mAPAndroidWebViewHelper = new MShopMAPAndroidWebViewHelper(activity, new MAPRegistrationMetricLogger());
                    return new MAPNavigationRule(mAPAndroidWebViewHelper).handle(request);
                } else {
                    // The fallback path: override.assoc_handle is stored on the intent before
                    // authenticateUser is called. This path reports the request handled without
                    // checking the sign-in outcome.
                    String overrideAssocHandle = requestUri.getQueryParameter("override.assoc_handle");
                    setOverrideAssocHandle(activity, overrideAssocHandle);
                    activity.authenticateUser(null, null);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean match(RoutingRequest routingRequest) {
        // The request is converted again for each matcher. It matches when it targets /ap/signin
        // or /ap/register on a listed host with an allowed navigation type.
        if (FIRST_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(routingRequest))) {
            return true;
        }
        if (SECOND_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(routingRequest))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean handle(RoutingRequest routingRequest) {
        return handle(RoutingRequest.convertToSMASHNavRequest(routingRequest));
    }

    /**
     * WebUtils.isWebContext guards the cast, so only web contexts receive the return URL.
     */
    private void setReturnToUrl(Activity activity, String returnTo) {
        if (WebUtils.isWebContext(activity)) {
            ((MShopWebMigrationContext) activity).setReturnToUrl(returnTo);
        }
    }

    /**
     * Also requires a non-null intent. The stored value may itself be null when the query
     * parameter is absent.
     */
    private void setOverrideAssocHandle(Activity activity, String overrideAssocHandle) {
        if (WebUtils.isWebContext(activity) && activity.getIntent() != null) {
            activity.getIntent().putExtra("OVERRIDE_ASSOC_HANDLE", overrideAssocHandle);
        }
    }
}
