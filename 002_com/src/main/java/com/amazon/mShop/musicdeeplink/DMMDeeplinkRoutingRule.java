/*
 * Routes music links. match accepts requests on the music host, except paths matched by the
 * unlimited and sign-up matchers. When the account-exclusion experiment reads T1, it also rejects
 * five account-related paths. handle acts only when the deeplink experiment reads T1 and the URL
 * is an https Amazon URL on a music subdomain. It then passes the URL to one of two app proxies,
 * chosen by a further experiment, and returns whether that launch succeeded. An experiment lookup
 * that throws is logged and treated as not T1.
 */
package com.amazon.mshop.musicdeeplink;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;

import androidx.annotation.Keep;

import com.amazon.mShop.util.Util;
import com.amazon.mobile.mash.metrics.MetricSender;
import com.amazon.mobile.mash.metrics.MetricSenderProvider;
import com.amazon.mobile.mash.util.MASHUtil;
import com.amazon.mshop.musicdeeplink.util.UrlMatcher;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;

import java.net.MalformedURLException;

@Keep
public class DMMDeeplinkRoutingRule implements RoutingRule {

    private static final String DEEPLINK_WEBLAB = "DMM_ANDROID_MSHOP_DEEPLINK_ROUTING_338917";

    private static final String DEEPLINK_TO_APP_WEBLAB = "DMM_ANDROID_MSHOP_DEEPLINK_ROUTING_TO_APP_376179";

    private static final String EXCLUDE_ACCOUNT_DEEPLINK_WEBLAB = "EXCLUDE_ACCOUNT_DEEPLINK_FROM_DEFAULT_INTENT_HANDLING_404484";
    private final static String TAG = "DMMDeeplinkRoutingRule";

    @Override
    public boolean match(RoutingRequest request) {
        boolean isMusicUrl = false;
        boolean isAccountUrl = false;

        try {
            // The treatment comparison ignores case. If the lookup throws, isAccountUrl stays
            // false and match returns the plain music result.
            isAccountUrl =
                    "T1".equalsIgnoreCase(Weblabs.getWeblab(EXCLUDE_ACCOUNT_DEEPLINK_WEBLAB)
                            .getTreatment());
        }catch (Exception ex) {
            Log.w(TAG, "Error getting weblab (defaulting to original behavior) - " + ex, ex);
        }

        // The && operators short-circuit, so the path matchers run only after the host matcher
        // succeeds; each one gets its own converted request.
        isMusicUrl = UrlMatcher.MUSIC_HOST_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request))
                && !UrlMatcher.UNLIMITED_PATH_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request))
                && !UrlMatcher.SIGN_UP_PATH_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request));
        if (isAccountUrl) {
            // Under T1 this is true only for music URLs that match none of the five account
            // matchers, so a music account path makes match return false.
            boolean isMusicAccountUrl = isMusicUrl && !UrlMatcher.MUSIC_ACCOUNT_PATH_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request))
                    && !UrlMatcher.MUSIC_ACCOUNT_MANAGE_PATH_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request))
                    && !UrlMatcher.MUSIC_ACCOUNT_TOU_PATH_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request))
                    && !UrlMatcher.MUSIC_ACCOUNT_ADDRESS_PATH_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request))
                    && !UrlMatcher.MUSIC_ACCOUNT_PAYMENT_PATH_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request));
            return isMusicAccountUrl;
        } else {
            return isMusicUrl;
        }
    }

    @Override
    public boolean handle(RoutingRequest request) {
        // handled stays false unless a launch below runs and reports success.
        boolean isMp3ThroughMShop = false;
        boolean handled = false;
        try {
            isMp3ThroughMShop =
                    "T1".equalsIgnoreCase(Weblabs.getWeblab(DEEPLINK_WEBLAB).getTreatment());
        } catch (final Exception ex) {
            Log.w(TAG, "Error getting weblab (defaulting to original behavior) - " + ex, ex);
        }

        // With the experiment off, the request is reported unhandled even though match accepted
        // it.
        if (!isMp3ThroughMShop) {
            return handled;
        }
        String url = request.getUri().toString();
        Context context = request.getContext();
        // This check is separate from match and stricter: the URL must be https, come from Amazon
        // and be on a music subdomain.
        if (isAmazonMusicUrl(context, url)) {
            try {
                // If this lookup or either launch throws, the exception is logged and handled
                // keeps its false value.
                boolean isTreatmentEnabledForApp =
                        "T1".equalsIgnoreCase(Weblabs.getWeblab("DMM_ANDROID_MSHOP_DEEPLINK_ROUTING_TO_APP_376179").getTreatment());
                if (isTreatmentEnabledForApp) {
                    // handle returns the proxy's launch result unchanged.
                    handled = UpdatedMusicAppProxy.getInstance().launchFriendApp(context, url);
                } else {
                    handled = MusicAppProxy.getInstance().launchFriendApp(context, url);
                }
            } catch (final Exception ex) {
                Log.w(TAG, "Error getting deeplink to app weblab (defaulting to original behavior) - " + ex, ex);
            }
        }
        return handled;
    }

    private boolean isAmazonMusicUrl(Context context, String url) {

        // An empty URL is rejected before parsing.
        if (Util.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        try {
            // All three checks must pass. For example, an http music link fails the first check
            // and returns false.
            return URLUtil.isHttpsUrl(url) && MASHUtil.isUrlFromAmazon(uri) && MASHUtil.checkSubdomain("music", uri);

        } catch (MalformedURLException e) {
            // A MalformedURLException from the Amazon or subdomain check sends an
            // amazonMusicMalformedUrl event under MASH.WebView, and the URL is reported as not
            // music.
            MetricSenderProvider metricSenderProvider = new MetricSenderProvider();
            MetricSender sender =  metricSenderProvider.get(context);
            sender.sendEvent(sender.obtainEvent().setServiceName("MASH.WebView")
                    .setMetricValue("amazonMusicMalformedUrl"));
            return false;
        }

    }
}
