/*
 * Shows a product's title and price block from a ProductController. `update` stores the
 * controller, lets ItemViewUtils fill the title part, looks up the price block child once, then
 * fills list price, actual price and VAT through `updatePriceBlock`. `update` has to run after the
 * view's children are inflated, because every lookup goes through `findViewById`. Setting a click
 * listener also turns the whole block into a pressable row with a selector background and padding.
 */
package com.amazon.mShop.details;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.item.ProductController;

/**
 * Custom view to render title block.
 *
 */
public class TitleBlockView extends LinearLayout {

    /**
     * Looked up on the first `update` and reused after that. `updatePriceBlock` uses it without a
     * null check, so the inflated layout must contain this id.
     */
    private ViewGroup mPriceBlock;
    private ProductController mProductController;

    public TitleBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(ProductController controller) {
        mProductController = controller;

        ItemViewUtils.updateTitleBlock(this, mProductController);
        if (mPriceBlock == null) {
            mPriceBlock = (ViewGroup) findViewById(R.id.product_details_simple_price_block);
        }
        updatePriceBlock();
    }

    /**
     * The tax message view is optional in the layout, so a missing view is skipped rather than
     * treated as an error.
     */
    public void setPriceMessageVisible(boolean visible) {
        TextView priceMessageText = (TextView) findViewById(R.id.full_tax_include_message);
        if (priceMessageText != null) {
            priceMessageText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Adding a listener also makes the block clickable and focusable and gives it a pressed-state
     * background.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        super.setOnClickListener(listener);
        super.setClickable(true);
        super.setFocusable(true);
        setBackgroundResource(R.color.common_arrow_selector);
        // Padding is set after the background because setting a background resource can replace
        // the view's padding with the drawable's own padding.
        Resources r = getContext().getResources();
        int padding = r.getDimensionPixelSize(R.dimen.padding);
        int rightPadding = r.getDimensionPixelSize(R.dimen.padding_icon_selector_right);
        setPadding(padding, padding, rightPadding, padding);
    }

    /**
     * Updates list price, actual price and VAT info of the price block.
     */
    private void updatePriceBlock() {
        // This relies on both `mPriceBlock` and `mProductController` being set, so it is only
        // called from `update` after both are assigned.
        LinearLayout priceRow = (LinearLayout) mPriceBlock.findViewById(R.id.product_details_simple_price_block_price_row);

        TextView listPrice = (TextView) priceRow.findViewById(R.id.item_list_price);

        // The list price is shown struck through only when the controller has one. Otherwise it is
        // hidden, so stale text from an earlier update does not remain visible.
        if (mProductController.getListPrice() != null) {
            listPrice.setText(mProductController.getListPrice());
            ItemViewUtils.strike(listPrice);
            listPrice.setVisibility(View.VISIBLE);
        } else {
            listPrice.setVisibility(View.GONE);
        }

        ItemViewUtils.updateActualPrice(mProductController, priceRow);
        PriceBlock.updateVAT(mPriceBlock);
    }
}
