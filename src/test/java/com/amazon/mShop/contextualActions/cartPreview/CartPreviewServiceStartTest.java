/*
 * Starts the application through FirstScreen and checks that ShopKitProvider serves a
 * CartPreviewService which, before any cart fetch, reports a detail page URL as not in the cart.
 */
package com.amazon.mShop.contextualActions.cartPreview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;

import com.amazon.mShop.FirstScreen;
import com.amazon.mShop.MShopApplication;
import com.amazon.mShop.contextualActions.CartPreviewService;
import com.amazon.platform.service.ShopKitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class CartPreviewServiceStartTest {

    @Test
    public void theStartServesTheCartPreviewWhichKnowsNoCartBeforeItsFirstFetch() {
        FirstScreen.start();
        final CartPreviewService service = ShopKitProvider.getService(CartPreviewService.class);

        assertNotNull(service);
        assertFalse(service.isCurrentAsinInCart("https://shop.example/dp/B000TEST01"));
    }
}
