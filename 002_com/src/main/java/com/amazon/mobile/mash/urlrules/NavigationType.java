package com.amazon.mobile.mash.urlrules;

/**
 * How a navigation came about: a user's click, a redirect while a page loads, or the first load
 * of a page.
 */
public enum NavigationType {
    USER_NAV, REDIRECT, INITIAL_LOAD
}
