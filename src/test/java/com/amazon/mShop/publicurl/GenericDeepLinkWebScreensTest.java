/*
 * Starts the application, then creates the deep link web activity twice with different data URIs.
 * One uses the app's web scheme on an amazon.com host, which is turned into an https URL and kept
 * open. The other is a plain https link to another host, which finishes at once with an empty URL.
 */
package com.amazon.mShop.publicurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The web screen that a notification's deep link button opens, in the started program.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class GenericDeepLinkWebScreensTest {

    @Test
    public void anAmazonLinkOpensInTheWebScreenAndAnyOtherGoesHome() {
        final Application application = FirstScreen.start();

        // Only create() is run, so both checks rest on what onCreate decides from the data URI.
        final GenericDeepLinkWebActivity amazon = Robolectric.buildActivity(GenericDeepLinkWebActivity.class,
                new Intent(application, GenericDeepLinkWebActivity.class)
                        .setData(Uri.parse("com.amazon.mobile.shopping.web://www.amazon.com/gp/help"))).create().get();
        assertEquals("https://www.amazon.com/gp/help", amazon.getUrl());
        assertFalse(amazon.isFinishing());

        final GenericDeepLinkWebActivity other = Robolectric.buildActivity(GenericDeepLinkWebActivity.class,
                new Intent(application, GenericDeepLinkWebActivity.class)
                        .setData(Uri.parse("https://www.example.com/gp/help"))).create().get();
        // An https link to a non-Amazon host is turned away: the activity finishes and getUrl
        // gives an empty string, not null.
        assertTrue(other.isFinishing());
        assertEquals("", other.getUrl());
    }
}
