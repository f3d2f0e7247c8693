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
 * The web screen that a push notification's button opens: a link to one of the shop's hosts is
 * shown over https; any other link sends the user to the gateway instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class GenericDeepLinkScreensTest {

    @Test
    public void aShopLinkIsLoadedOverHttpsAndAnyOtherLinkLeavesTheScreen() {
        final Application app = FirstScreen.start();
        final Intent shopLink = new Intent(app, GenericDeepLinkWebActivity.class)
                .setData(Uri.parse("com.amazon.mobile.shopping.web://www.amazon.cn/gp/help"));
        final GenericDeepLinkWebActivity shop = Robolectric.buildActivity(GenericDeepLinkWebActivity.class, shopLink)
                .setup().get();
        assertFalse(shop.isFinishing());
        assertEquals("https://www.amazon.cn/gp/help", shop.getUrl());

        final Intent otherLink = new Intent(app, GenericDeepLinkWebActivity.class)
                .setData(Uri.parse("https://example.org/gp/help"));
        final GenericDeepLinkWebActivity other = Robolectric.buildActivity(GenericDeepLinkWebActivity.class, otherLink)
                .setup().get();
        assertTrue(other.isFinishing());
    }
}
