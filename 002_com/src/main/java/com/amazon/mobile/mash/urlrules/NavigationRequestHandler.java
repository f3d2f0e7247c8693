package com.amazon.mobile.mash.urlrules;

/**
 * Takes over a navigation: returns true when it handled the request, so the web view must not
 * load it.
 */
public interface NavigationRequestHandler {
    boolean handle(NavigationRequest request);
}
