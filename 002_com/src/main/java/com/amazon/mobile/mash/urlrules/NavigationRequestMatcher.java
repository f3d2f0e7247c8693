package com.amazon.mobile.mash.urlrules;

/**
 * Decides whether a navigation rule applies to a request.
 */
public interface NavigationRequestMatcher {
    boolean matches(NavigationRequest request);
}
