/*
 * Routes navigations to two fixed paths on the matched hosts to a native message-us screen instead
 * of loading them as web pages. For a RoutingRequest, match converts it to a legacy
 * NavigationRequest and tries the two path matchers in turn. handle converts it the same way and
 * delegates to the deprecated NavigationRequest overload. That overload builds a
 * MessageUsFragmentGenerator from the request and pushes it onto the current navigation stack
 * through the NavigationService, and the outcome of the push is reported only to the result
 * callback.
 */
package com.amazon.mShop.mash.urlrules;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.mShop.messageUs.MessageUsFragmentGenerator;
import com.amazon.mShop.util.NavigationOriginUtil;
import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher;
import com.amazon.mobile.mash.urlrules.NavigationRequest;
import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;
import com.amazon.platform.navigation.api.NavigationService;
import com.amazon.platform.navigation.api.routing.RoutingRequest;
import com.amazon.platform.navigation.api.routing.RoutingRule;
import com.amazon.platform.navigation.api.state.NavigationStackInfo;
import com.amazon.platform.navigation.api.state.NavigationStateChangeResultHandler;
import com.amazon.platform.service.ShopKitProvider;

import java.util.EnumSet;

/**
 * {@link NavigationRequestHandler} that pushes the message-us fragment for uri paths /message-us
 * and /gp/aw/contact-us/chat
 */
@Keep
public class MessageUsHandler implements NavigationRequestHandler, RoutingRule {
    private static final String TAG = MessageUsHandler.class.getSimpleName();
    private static final String FIRST_MATCH_PATH = "/message-us";
    private static final String SECOND_MATCH_PATH = "/gp/aw/contact-us/chat";

    /**
     * Only user navigations and redirects are listed, so a request with one of these paths as its
     * initial load is matched by neither matcher.
     */
    private static final EnumSet MATCH_NAVIGATION_TYPESET = EnumSet.of(
            NavigationType.USER_NAV, NavigationType.REDIRECT);

    /**
     * FIRST_MATCHER and SECOND_MATCHER share the host pattern and type set and differ only in
     * path, so a request is accepted when it hits either path.
     */
    private static final NavigationRequestUrlMatcher FIRST_MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost("*.amazon."
                            + "(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|"
                            + "com.(au|br|mx|sg|tr|co|ng|be))")
                    .setPath(FIRST_MATCH_PATH)
                    .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
                    .build();

    private static final NavigationRequestUrlMatcher SECOND_MATCHER =
            new MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder()
                    .setHost("*.amazon."
                            + "(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|"
                            + "com.(au|br|mx|sg|tr|co|ng|be))")
                    .setPath(SECOND_MATCH_PATH)
                    .setNavigationTypeSet(MATCH_NAVIGATION_TYPESET)
                    .build();

    @Override
    @Deprecated
    public boolean handle(NavigationRequest request) {
        // Without a request or a context no fragment is built and the navigation is reported as
        // unhandled.
        if (request == null || request.getContext() == null) {
            return false;
        }
        MessageUsFragmentGenerator messageUsFragmentGenerator =
                new MessageUsFragmentGenerator(request);
        // The push is issued on the current stack and true is returned right after, so the return
        // value does not reflect whether the push succeeded; a failure only reaches onError.
        ShopKitProvider.getService(NavigationService.class).push(messageUsFragmentGenerator,
                NavigationStackInfo.CURRENT,
                NavigationOriginUtil.getNavigationOrigin(request.getWebView(), this.getClass()),
                new NavigationStateChangeResultHandler() {
                    @Override
                    public void onSuccess(Bundle bundle) {

                    }

                    @Override
                    public void onError(Exception e) {
                        // Inside the anonymous handler, this refers to the anonymous callback
                        // object, so the logged simple name is that of the callback class.
                        Log.e(TAG, this.getClass().getSimpleName() + " failed to invoke "
                                + "MessageUsHandler.push for message fragment", e);
                    }
                });
        return true;
    }

    @Override
    public boolean match(RoutingRequest request) {
        // Because || short-circuits, the request is converted a second time only when the first
        // matcher rejects it.
        return (FIRST_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request))
                || SECOND_MATCHER.matches(RoutingRequest.convertToSMASHNavRequest(request))
        );
    }

    @Override
    public boolean handle(RoutingRequest request) {
        return handle(RoutingRequest.convertToSMASHNavRequest(request));
    }
}
