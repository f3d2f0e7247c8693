/*
 * Supplies the sharing configuration used for every supported locale except zh_CN. The three
 * arrays are parallel: index i gives a package id, its priority and its ref tag. For example,
 * index 2 pairs "com.whatsapp" with priority 60 and tag "wa".
 */
package com.amazon.mShop.share;

public class SocialAppConfigGlobal extends AbstractSocialAppConfig {

    private final int DEFAULT_PRIORITY = 100;
    private final String DEFAULT_REFTAG = "other";
    private final String[] STATIC_CONFIG_PACKAGE_IDS = {"email", "com.android.mms", "com.whatsapp", "jp.naver.line.android",
            "com.facebook.katana", "com.twitter.android", "com.pinterest", "com.facebook.orca",
            "com.google.android.gm", "com.google.android.apps.docs"};
    private final int[] STATIC_CONFIG_PRIORITIES = {40, 50, 60, 65, 70, 75, 80, 85, 90, 95};
    private final String[] STATIC_CONFIG_REFTAGS = {"em", "sms", "wa", "li", "fa", "tw", "pi", "fm", "em", "cp"};

    public SocialAppConfigGlobal() {
        // The defaults, priority 100 and tag "other", become this instance's own values and are
        // also copied into the base class's default fields below.
        mRefTag = DEFAULT_REFTAG;
        mPriority = DEFAULT_PRIORITY;
        // Hand the global configuration to the base class
        super.STATIC_CONFIG_PACKAGE_IDS = STATIC_CONFIG_PACKAGE_IDS;
        super.STATIC_CONFIG_PRIORITIES = STATIC_CONFIG_PRIORITIES;
        super.STATIC_CONFIG_REFTAGS = STATIC_CONFIG_REFTAGS;
        super.DEFAULT_REFTAG = DEFAULT_REFTAG;
        super.DEFAULT_PRIORITY = DEFAULT_PRIORITY;
    }
}
