package com.amazon.mobile.mash.mshop;

import com.amazon.mobile.mash.urlrules.NavigationRequestHandler;

/**
 * The shopping app's handler of the navigations that a page's script asks for.
 */
public interface MASHNavDelegate extends NavigationRequestHandler {
}
