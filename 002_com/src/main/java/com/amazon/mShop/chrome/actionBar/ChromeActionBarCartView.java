/*
 * Keeps one count field and one redraw method. The constructor builds the image and text children,
 * injects the cart controller and draws once with count 0; each attach asks the controller for the
 * count, and a successful reply stores it and redraws. The redraw asks the skin service for its
 * config every time, so calling updateCartForSkinConfigChange after a skin change applies the new
 * skin.
 */
package com.amazon.mShop.chrome.actionbar;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.cart.CartResponse;
import com.amazon.mShop.cart.MShopCartController;
import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.skin.SkinConfig;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.util.ResourcesUtils;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Optional;

import javax.inject.Inject;

/**
 * The cart button of the chrome action bar: the skin's cart image with the cart count over it.
 * The count is fetched each time the button is attached, and drawn with the skin's padding and
 * font size for its number of digits.
 */
public class ChromeActionBarCartView extends FrameLayout {
    /**
     * Set by inject(this) in the constructor and used in onAttachedToWindow, which would fail with
     * NullPointerException if injection had not run.
     */
    @Inject
    MShopCartController mShopCartController;

    private final ImageView mCartImage;
    private final TextView mCartCount;
    /**
     * Starts at 0, so the first draw shows an empty cart until a count arrives.
     */
    private int mQuantity;

    public ChromeActionBarCartView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mCartImage = new ImageView(context);
        addView(mCartImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mCartCount = new TextView(context);
        mCartCount.setGravity(Gravity.CENTER);
        addView(mCartCount, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Must run after both children exist, because the redraw on the next line writes to them.
        ChromeShopkitModule.getSubcomponent().inject(this);
        updateCartForSkinConfigChange();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The count is fetched again on each attach; a reply that comes after a later count was
        // set still overwrites it.
        mShopCartController.updateCartCount(new MShopCartController.CartCallback() {
            @Override
            public void onSuccess(final CartResponse response) {
                setCartCount(response.getCartCount());
            }

            @Override
            public void onFailure(final CartResponse response) {
                // The last count stays shown.
            }
        }, getContext());
    }

    /**
     * Stores the count and redraws everything, image included, so switching between zero and
     * nonzero can swap the cart image.
     */
    void setCartCount(final int quantity) {
        mQuantity = quantity;
        updateCartForSkinConfigChange();
    }

    /**
     * Redraws the image and the count with the current skin. Counts above 99 show the
     * marketplace's maximum string.
     */
    public void updateCartForSkinConfigChange() {
        // Read on every redraw rather than kept, so the current skin always applies.
        final SkinConfig skinConfig = ShopKitProvider.getService(SkinConfigService.class).getSkinConfig();
        final int leftPaddingId;
        final int bottomPaddingId;
        final int fontSizeId;
        // Picks the skin's padding and font size ids by digit count; for example 7 takes the
        // one-digit set, 42 the two-digit set and 150 the three-digit set, and any value up to 9
        // falls into the first branch.
        if (mQuantity <= 9) {
            leftPaddingId = skinConfig.getCartLeftPaddingOneDigit();
            bottomPaddingId = skinConfig.getCartBottomPaddingOneDigit();
            fontSizeId = skinConfig.getCartCountFontSizeOneDigit();
        } else if (mQuantity <= 99) {
            leftPaddingId = skinConfig.getCartLeftPaddingTwoDigits();
            bottomPaddingId = skinConfig.getCartBottomPaddingTwoDigits();
            fontSizeId = skinConfig.getCartCountFontSizeTwoDigits();
        } else {
            leftPaddingId = skinConfig.getCartLeftPaddingThreeDigits();
            bottomPaddingId = skinConfig.getCartBottomPaddingThreeDigits();
            fontSizeId = skinConfig.getCartCountFontSizeThreeDigits();
        }
        // The skin gives resource ids, turned into pixel sizes here; the start padding shifts the
        // number inside the image and the bottom padding lifts it.
        mCartCount.setPaddingRelative(getResources().getDimensionPixelSize(leftPaddingId), 0, 0,
                getResources().getDimensionPixelSize(bottomPaddingId));
        // getDimension already returns pixels, so the unit must be pixels; the default unit would
        // scale the size a second time.
        mCartCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(fontSizeId));
        mCartCount.setTextColor(getResources().getColor(skinConfig.getCartTextColor()));
        final Optional<Typeface> font = skinConfig.getCartCountFont();
        // With no skin font the text keeps whatever typeface it last had.
        if (font.isPresent()) {
            mCartCount.setTypeface(font.get());
        }
        // With 150 items the text is the marketplace's maximum string, not "150"; 99 or fewer show
        // the number itself.
        mCartCount.setText(mQuantity > 99
                ? ResourcesUtils.getMarketplaceSpecificString("com.amazon.mShop.android.lib:string/max_cart_quantity")
                : String.valueOf(mQuantity));

        final Optional<Integer> emptyCartImage = skinConfig.getEmptyCartImageResId();
        // The empty image is used only when the count is 0 and the skin gives a nonzero id; then
        // the number is hidden. A count of 0 without such an image shows the normal cart with "0".
        final boolean showEmptyCart = mQuantity == 0 && emptyCartImage.isPresent() && emptyCartImage.get() != 0;
        mCartImage.setImageResource(showEmptyCart ? emptyCartImage.get() : skinConfig.getCartImageResId());
        mCartCount.setVisibility(showEmptyCart ? GONE : VISIBLE);
    }
}
