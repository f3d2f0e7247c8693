/*
 * Keeps the amzn-ssnap-ctxt cookie in line with SSNAP state. initialize writes the cookie once,
 * then registers this object for user and marketplace events. After that, each sign-in, sign-out,
 * user update or completed marketplace switch rewrites the cookie from the platform version and
 * the current Availability result. The callback that fires while a marketplace is switching does
 * nothing, so the cookie is refreshed only after the switch.
 */
package com.amazon.mobile.ssnap.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserListener;
import com.amazon.mShop.net.CookieBridge;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.localization.listener.MarketplaceSwitchListener;

import java.text.MessageFormat;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Writes the SSNAP context cookie whenever user sign in/out or marketplace switch.
 */
public class CookieWriter extends MarketplaceSwitchListener implements UserListener {
    private static final String SSNAP_COOKIE_KEY = "amzn-ssnap-ctxt";
    /**
     * Single-quoted braces are literal in MessageFormat, and %2C is the percent-encoded comma.
     * Version 12 with SSNAP available formats as {"version":"12"%2C"isAvailable":"YES"}. The
     * integer style adds grouping, so version 1234 becomes "1,234".
     */
    private static final String SSNAP_COOKIE_VALUE_FORMAT =
            "'{'\"version\":\"{0, number, integer}\"%2C\"isAvailable\":\"{1}\"'}'";
    private static final String OPTION_NO = "NO";
    private static final String OPTION_YES = "YES";

    private final SsnapPlatform mSsnapPlatform;
    private final Context mContext;
    /**
     * Set only after both listeners are registered, so repeated initialize calls neither rewrite
     * the cookie nor add the listeners twice.
     */
    private boolean mInitialized = false;
    private final Availability mAvailability;
    private final Localization mLocalization;

    public CookieWriter(Application app,
                        SsnapPlatform ssnapPlatform,
                        Availability availability,
                        Localization localization) {
        this.mSsnapPlatform = ssnapPlatform;
        this.mContext = app.getApplicationContext();
        this.mAvailability = availability;
        this.mLocalization = localization;
    }

    public void initialize() {
        if (!mInitialized) {
            writeSSNAPContextCookie();
            User.addUserListener(this);

            mLocalization.registerMarketplaceSwitchListener(this);

            mInitialized = true;
        }
    }

    @Override
    public void userUpdated(User user) {
        writeSSNAPContextCookie();
    }

    @Override
    public void userSignedIn(User user) {
        writeSSNAPContextCookie();
    }

    @Override
    public void userSignedOut() {
        writeSSNAPContextCookie();
    }

    private void writeSSNAPContextCookie() {
        // A new MessageFormat is built on every write with Locale.US, so the version's digits and
        // grouping separator do not follow the device locale.
        MessageFormat cookieValueFormat = new MessageFormat(SSNAP_COOKIE_VALUE_FORMAT, Locale.US);
        String cookieValue = cookieValueFormat.format(new Object[]{
            mSsnapPlatform.getSsnapVersion(),
            mAvailability.isAvailable() ? OPTION_YES : OPTION_NO
        });
        CookieBridge.setCookie(mContext, false, SSNAP_COOKIE_KEY, cookieValue);
    }

    @Override
    public void onMarketplaceSwitched(
            Marketplace oldMarketplace,
            Locale oldLocale,
            Marketplace newMarketplace,
            Locale newLocale,
            @Nullable Intent intent) {

        writeSSNAPContextCookie();
    }

    @Override
    public void onMarketplaceSwitching(
            Marketplace oldMarketplace,
            Locale oldLocale,
            Marketplace newMarketplace,
            Locale newLocale,
            @Nullable Intent intent) {
        // no-op
    }
}
