/*
 * Shared deep-link strings: three names for an entry, its mode and its params, and three entry
 * values compared against them.
 */
package com.amazon.vsearch.deeplink;

public class DeepLinkingConstants {
    public static final String AMAZONPAY_DEEPLINK_ENTRY = "AmazonPay";
    public static final String DEEPLINK_ENTRY = "DeepLinkEntry";
    public static final String DEEPLINK_ENTRY_MODE = "DeepLinkEntryMode";
    public static final String DEEPLINK_ENTRY_PARAMS = "DeepLinkEntryParams";
    public static final String CREDITCARD_DEEPLINK_ENTRY = "CreditCard";
    public static final String GIFTCARD_DEEPLINK_ENTRY = "GiftCard";
}
