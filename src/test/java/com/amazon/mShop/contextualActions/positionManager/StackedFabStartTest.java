/*
 * Wires two recording presenters into one StackedFabFeatureManager under the Add to Cart and Buy
 * Now order. It then toggles Add to Cart's visibility through the handler that the manager
 * subscribed, and reads the bottom offset each presenter was last given.
 */
package com.amazon.mShop.contextualActions.positionManager;

import static org.junit.Assert.assertEquals;

import com.amazon.mShop.MShopApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The program's registered stacking service keeps Buy Now above Add to Cart: the upper FAB rises
 * by the lower one's height and margin while the lower one shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MShopApplication.class)
public class StackedFabStartTest {

    private static class Presenter implements StackedFabPositionPresenter {
        FabVisibilityChangeHandler handler;
        /**
         * -1 marks an updater that was never called, so a 0 later proves an update happened.
         */
        int offset = -1;

        @Override
        public void subscribeForVisibilityChangedUpdates(FabVisibilityChangeHandler fabVisibilityHandler) {
            handler = fabVisibilityHandler;
        }

        @Override
        public FabPositionUpdater getFabPositionUpdater() {
            return bottomMarginOffset -> offset = bottomMarginOffset;
        }
    }

    @Test
    public void buyNowRisesAboveAVisibleAddToCart() {
        StackedFabFeatureManager manager = new StackedFabFeatureManager() { };
        Presenter addToCart = new Presenter();
        Presenter buyNow = new Presenter();
        // Both FABs have height 44 and margin 16, so the upper FAB rises by 44 + 16 = 60 while the
        // lower one shows.
        manager.setupFabStacking(buyNow, StackedFabOrder.AddToCartAndBuyItNowFAB, StackedFabIdentifiers.BuyNow, 44, 16);
        manager.setupFabStacking(addToCart, StackedFabOrder.AddToCartAndBuyItNowFAB, StackedFabIdentifiers.AddToCart, 44, 16);

        addToCart.handler.onFabVisibilityChanged(true);
        assertEquals(0, addToCart.offset);
        assertEquals(60, buyNow.offset);

        addToCart.handler.onFabVisibilityChanged(false);
        // Hiding Add to Cart drops Buy Now back to an offset of 0.
        assertEquals(0, buyNow.offset);
    }
}
