/*
 * Starts the app and builds a web purchase screen from the same kind of intent the app uses for
 * web screens. It then checks the fragment shown, the page address that fragment holds, and the
 * content type the screen reports.
 */
package com.amazon.mShop.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.opl.web.WebPurchaseFragment;
import com.amazon.mShop.opl.web.WebPurchaseMigrationActivity;
import com.amazon.mShop.util.ActivityUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The web purchase screen, opened once the first screen shows: it holds the purchase page of its
 * intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class WebPurchaseScreensTest {

    private static final String PAGE = "https://www.dratero.cn/gp/buy/spc/handlers/display.html";

    @Test
    public void thePurchaseScreenHoldsThePurchasePageOfItsIntent() {
        final Application app = FirstScreen.start();
        final Intent intent = ActivityUtils.getStartWebActivityIntent(app, WebPurchaseMigrationActivity.class, PAGE, -1);
        // The intent is marked as a cart purchase before the screen is built from it.
        intent.putExtra("isCartPurchase", true);

        final WebPurchaseMigrationActivity screen =
                Robolectric.buildActivity(WebPurchaseMigrationActivity.class, intent).setup().get();

        // setup() has already run create, start and resume, so the top fragment is in place.
        assertTrue(screen.getTopFragment() instanceof WebPurchaseFragment);
        assertEquals(PAGE, screen.getTopFragment().getUrl());
        assertEquals("WebPurchase", screen.getContentType());
    }
}
