package com.amazon.mShop.storemodes.bottomnav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.cart.CartResponse;
import com.amazon.mShop.cart.MShopCartController;
import com.amazon.mShop.storemodes.config.StoreModesConfigConstants;
import com.amazon.mShop.storemodes.R;
import com.amazon.mShop.storemodes.utils.StoreConfigUtils;

/**
 * The cart tab of a store's bottom nav: the cart's image and the number of items in the store's
 * cart, which the cart service counts for the store's cart id. With the item's own counter, the
 * counter has the item's colour and font sizes, and a cart with items shows the item's full image.
 */
public class StoreBottomNavBarCartButton extends FrameLayout {

    public StoreBottomNavBarCartButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpButton(final StoreBottomNavBarItem item, final String iconColor, final String storeCartId) {
        final ImageView image = findViewById(R.id.store_bottom_nav_cart_image);
        StoreBottomNavBarButton.setImage(image, item.getImage());
        image.setColorFilter(StoreConfigUtils.getColorValue(iconColor, 0));
        image.setContentDescription(item.getImage());
        final TextView counter = findViewById(R.id.store_bottom_nav_cart_count);
        counter.setTextColor(StoreConfigUtils.getColorValue(
                item.shouldUseCustomCartCounter() ? item.getCartCounterColor() : iconColor, 0));
        new MShopCartController().updateCartCount(new MShopCartController.CartCallback() {
            @Override
            public void onSuccess(final CartResponse response) {
                showCount(item, response.getCartCount());
            }

            @Override
            public void onFailure(final CartResponse response) {
            }
        }, getContext(), storeCartId);
    }

    /** Shows {@code count} items: "99+" above 99, and nothing for an empty cart. */
    void showCount(final StoreBottomNavBarItem item, final int count) {
        final TextView counter = findViewById(R.id.store_bottom_nav_cart_count);
        counter.setText(count <= 0 ? "" : count > 99 ? "99+" : String.valueOf(count));
        final boolean custom = item.shouldUseCustomCartCounter();
        final float size = count < 10
                ? (custom ? item.getCartCounterSingleDigitFontSize() : StoreModesConfigConstants.DEFAULT_SINGLE_DIGIT_CART_COUNT_TEXT_SIZE)
                : (custom ? item.getCartCounterDoubleDigitFontSize() : StoreModesConfigConstants.DEFAULT_DOUBLE_DIGIT_CART_COUNT_TEXT_SIZE);
        counter.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (custom && item.getFullImage() != null) {
            StoreBottomNavBarButton.setImage((ImageView) findViewById(R.id.store_bottom_nav_cart_image),
                    count > 0 ? item.getFullImage() : item.getImage());
        }
    }
}
