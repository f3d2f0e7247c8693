package com.amazon.mobile.mash.urlrules;

/**
 * Pairs a matcher with the handler that gets the requests it matches.
 */
public class NavigationRule {
    private final NavigationRequestMatcher mMatcher;
    private final NavigationRequestHandler mHandler;

    public NavigationRule(NavigationRequestMatcher matcher, NavigationRequestHandler handler) {
        mMatcher = matcher;
        mHandler = handler;
    }

    public NavigationRequestMatcher getMatcher() {
        return mMatcher;
    }

    public NavigationRequestHandler getHandler() {
        return mHandler;
    }

    /**
     * True when the rule matches the request and its handler handles it.
     */
    public boolean handle(NavigationRequest request) {
        return mMatcher.matches(request) && mHandler.handle(request);
    }
}
