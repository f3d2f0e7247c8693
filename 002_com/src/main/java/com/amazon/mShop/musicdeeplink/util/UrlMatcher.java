/*
 * Holds navigation URL matchers for music domains, built once as static constants. Each shares the
 * https scheme, one host pattern and the user-navigation, redirect and initial-load navigation
 * types. They differ only in the path pattern, and the first sets none.
 */
package com.amazon.mshop.musicdeeplink.util;

import com.amazon.mobile.mash.mshop.MShopNavigationRequestPathMatcher.MShopNavigationRuleBuilder;
import com.amazon.mobile.mash.urlrules.NavigationRequestUrlMatcher;
import com.amazon.mobile.mash.urlrules.NavigationType;

import java.util.EnumSet;

/**
 * This class defines regex to match url patterns through matcher builders.
 */
public class UrlMatcher {
    /**
     * The host pattern is an alternation of country endings: music.amazon.de matches through the
     * de branch, music.amazon.co.uk through co.(jp|uk|za), and music.amazon.com.au through
     * com.(au|br|mx|sg|tr|co|ng|be). No path is set here, unlike every other matcher in this
     * class.
     */
    public static final NavigationRequestUrlMatcher MUSIC_HOST_MATCHER = new MShopNavigationRuleBuilder()
            .setScheme("https")
            .setHost(
                    "music.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
            .setNavigationTypeSet(
                    EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT,
                            NavigationType.INITIAL_LOAD)).build();

    public static final NavigationRequestUrlMatcher UNLIMITED_PATH_MATCHER = new MShopNavigationRuleBuilder()
            .setScheme("https")
            .setHost(
                    "music.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
            .setPath("/unlimited/*")
            .setNavigationTypeSet(
                    EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT,
                            NavigationType.INITIAL_LOAD)).build();

    public static final NavigationRequestUrlMatcher SIGN_UP_PATH_MATCHER = new MShopNavigationRuleBuilder()
            .setScheme("https")
            .setHost(
                    "music.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
            .setPath("/signup/*")
            .setNavigationTypeSet(
                    EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT,
                            NavigationType.INITIAL_LOAD)).build();

    public static final NavigationRequestUrlMatcher MUSIC_ACCOUNT_PATH_MATCHER = new MShopNavigationRuleBuilder()
            .setScheme("https")
            .setHost(
                    "music.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
            .setPath("/account/*")
            .setNavigationTypeSet(
                    EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT,
                            NavigationType.INITIAL_LOAD)).build();

    public static final NavigationRequestUrlMatcher MUSIC_ACCOUNT_MANAGE_PATH_MATCHER = new MShopNavigationRuleBuilder()
        .setScheme("https")
        .setHost(
            "music.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
        .setPath("/account/manage/*")
        .setNavigationTypeSet(
            EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT,
                NavigationType.INITIAL_LOAD)).build();

    public static final NavigationRequestUrlMatcher MUSIC_ACCOUNT_TOU_PATH_MATCHER = new MShopNavigationRuleBuilder()
        .setScheme("https")
        .setHost(
            "music.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
        .setPath("/account/tou/*")
        .setNavigationTypeSet(
            EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT,
                NavigationType.INITIAL_LOAD)).build();

    public static final NavigationRequestUrlMatcher MUSIC_ACCOUNT_PAYMENT_PATH_MATCHER = new MShopNavigationRuleBuilder()
        .setScheme("https")
        .setHost(
            "music.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
        .setPath("/account/payment/*")
        .setNavigationTypeSet(
            EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT,
                NavigationType.INITIAL_LOAD)).build();

    public static final NavigationRequestUrlMatcher MUSIC_ACCOUNT_ADDRESS_PATH_MATCHER = new MShopNavigationRuleBuilder()
        .setScheme("https")
        .setHost(
            "music.amazon.(ae|ca|cn|com|de|eg|es|fr|nl|in|it|pl|sa|se|sg|cl|co.(jp|uk|za)|com.(au|br|mx|sg|tr|co|ng|be))")
        .setPath("/account/address/*")
        .setNavigationTypeSet(
            EnumSet.of(NavigationType.USER_NAV, NavigationType.REDIRECT,
                NavigationType.INITIAL_LOAD)).build();

}
