/*
 * Builds one item row of an order from an Item and its Order: quantity, bolded title with by-line,
 * price, seller name, a thumbnail loaded in the background, and a gift-options picker whose
 * summary is worked out from the controller's gift settings. update stores the order and item in
 * fields that the click listeners read later, so a tap acts on whatever was last bound. The
 * thumbnail goes through one BitmapFetcher at a time. fetchImage starts it, the HttpFetcher
 * callbacks draw the result and clear it, and detaching from the window cancels it. update returns
 * false when the gift picker group reports itself not valid.
 */
package com.amazon.mShop.opl;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonBrandedWebView;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.GiftSettings;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.HttpFetcher;
import com.amazon.mShop.net.HttpFetcher.Params;
import com.amazon.mShop.ui.DrawableFactory;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.Item;
import com.amazon.rio.j2me.client.services.mShop.MerchantInfo;
import com.amazon.rio.j2me.client.services.mShop.Order;

/**
 * Item row in Opl Order
 */
public class OrderItemView extends LinearLayout
        implements HttpFetcher.Subscriber<Bitmap> {

    protected final PurchaseActivity mPurchaseActivity;

    /**
     * Item and order last passed to update; null until update runs, and read at tap time by the
     * gift-options listener.
     */
    protected Item mItem;

    protected Order mOrder;

    protected final TextView mQuantityText;

    protected final TextView mTitleText;

    protected final TextView mPriceText;

    protected final TextView mMerchantInfoText;

    protected final ImageView mThumbnail;

    protected final TextView mOptionText;

    /**
     * Pending thumbnail request; non-null only while a fetch is in flight, and cleared on
     * response, failure or cancel.
     */
    private BitmapFetcher mBitmapFetcher;

    public OrderItemView(PurchaseActivity purchaseActivity) {
        super(purchaseActivity);
        mPurchaseActivity = purchaseActivity;
        // Must run before the lookups below, since every view they find comes from the inflated
        // layout; a subclass overriding initView must provide the same ids.
        initView();
        mQuantityText = (TextView) findViewById(R.id.opl_item_quantity);
        mTitleText = (TextView) findViewById(R.id.opl_item_title);
        mPriceText = (TextView) findViewById(R.id.opl_item_price);
        mMerchantInfoText = (TextView) findViewById(R.id.opl_item_merchant_info);
        mOptionText = (TextView) findViewById(R.id.opl_picker_text);
        mThumbnail = (ImageView) findViewById(R.id.item_row_image);
        // Placeholder shown until a fetched bitmap replaces it, and restored if the fetch fails.
        mThumbnail.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        setOnClickListenerForOptionText();
    }

    /**
     * Inflates the row layout straight into this LinearLayout (attachToRoot true), so its children
     * become this view's children.
     */
    protected void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.opl_review_order_item, this, true);
    }

    protected void setOnClickListenerForOptionText() {
        mOptionText.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                // Uses the mOrder and mItem fields at tap time, so the gift view opens for the
                // most recently bound item.
                mPurchaseActivity.pushView(new GiftOptionsView(mPurchaseActivity, mOrder, mItem));
            }
        });
    }

    /**
     * Rebinds every part of the row, so a row can be reused for another item of a shipment.
     */
    public boolean update(Order order, Item item) {
        boolean updateValid = true;
        mOrder = order;
        mItem = item;

        mQuantityText.setText(Integer.toString(item.getQuantity()));

        mTitleText.setText(getItemTitleAndByLine());

        mPriceText.setText(item.getPrice());

        // Asking again for the URL already being fetched does nothing, so repeated updates don't
        // restart the download.
        fetchImage(item.getImageUrl());

        updateMerchantInfo();

        PurchaseController controller = mPurchaseActivity.getPurchaseController();
        GiftSettings.LineItemSettings giftOptions = controller.getGiftOptions(order, item);

        // With no gift settings the picker is hidden and disabled, so its listener cannot open a
        // gift view for this item.
        if (giftOptions == null) {
            mOptionText.setVisibility(View.GONE);
            findViewById(R.id.opl_picker_separator).setVisibility(View.GONE);
            mOptionText.setClickable(false);
            mOptionText.setFocusable(false);
            mOptionText.setEnabled(false);
        } else {
            mOptionText.setVisibility(View.VISIBLE);
            findViewById(R.id.opl_picker_separator).setVisibility(View.VISIBLE);
            mOptionText.setClickable(true);
            mOptionText.setFocusable(true);
            mOptionText.setEnabled(true);

            int placeholderId = 0;
            String optionSummaryText = null;

            // needsSetting passes a placeholder string id and leaves the summary null; otherwise
            // the placeholder stays 0 and a summary is built.
            if (giftOptions.needsSetting()) {
                placeholderId = R.string.opl_please_select;
            } else {
                boolean hasGiftMessage = false;
                GiftSettings.WrappingOption globalWrappingOption = null;
                // Scans all item settings: any non-empty gift message sets the flag, and only the
                // first selected wrapping is kept. Example: settings [message "Hi", no wrap] and
                // [no message, wrap "Box"] give the message string followed by ", Box".
                for (int i = 0; i < giftOptions.getItemSettingsCount(); ++i) {
                    GiftSettings.ItemSettings itemSetting = giftOptions.getItemSettings(i);
                    hasGiftMessage |= !Util.isEmpty(itemSetting.getGiftMessage());
                    if (globalWrappingOption == null && itemSetting.isWrappingSelected()) {
                        globalWrappingOption = itemSetting.getSelection();
                    }
                }
                if (globalWrappingOption != null) {
                    if (hasGiftMessage) {
                        optionSummaryText = getContext().getString(R.string.opl_gift_options_gift_message) + ", " + globalWrappingOption.getDescription();
                    } else {
                        optionSummaryText = globalWrappingOption.getDescription();
                    }
                } else if (hasGiftMessage) {
                    optionSummaryText = getContext().getString(R.string.opl_gift_options_gift_message);
                } else {
                    optionSummaryText = getContext().getString(R.string.opl_gift_options_none);
                }
            }

            // Combines with &=, so one invalid picker makes the whole row report false.
            updateValid &= ReviewOrderView.updatePickerGroup(this, R.string.opl_gift_options_label, placeholderId, optionSummaryText, PurchaseController.EditStatus.EDITABLE);
        }
        return updateValid;
    }

    /**
     * Joins title and by-line as "title - byLine" and bolds only the title's characters; for "Foo"
     * and "Bar" the text is "Foo - Bar" with bold over 0..3. An empty by-line gives the plain
     * title.
     */
    private CharSequence getItemTitleAndByLine() {
        CharSequence result;
        if (!Util.isEmpty(mItem.getByLine())) {
            String titleAndByLine = mItem.getTitle() + " - " + mItem.getByLine();
            SpannableString titleAndByLinespan = new SpannableString(titleAndByLine);
            result = titleAndByLinespan;
            titleAndByLinespan.setSpan(new StyleSpan(Typeface.BOLD), 0, mItem.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            result = mItem.getTitle();
        }
        return result;
    }

    protected void updateMerchantInfo() {
        MerchantInfo merchantInfo = mItem.getMerchantInfo();
        // Without merchant info the line is hidden. With an empty merchant name the view's text
        // and visibility are left as they were.
        if (merchantInfo == null) {
            mMerchantInfoText.setVisibility(View.GONE);
        } else {
            final String sellerDetailsPageUrl = merchantInfo.getSellerDetailsPageUrl();
            final String merchantName = merchantInfo.getMerchantName();
            if (!Util.isEmpty(merchantName)) {
                mMerchantInfoText.setVisibility(View.VISIBLE);
                // With a non-empty URL the whole name becomes a link-coloured span that opens the
                // seller page in a web view. Otherwise the name is shown as plain text.
                if (sellerDetailsPageUrl != null && sellerDetailsPageUrl.length() > 0) {
                    SpannableString spannable = new SpannableString(merchantName);
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            mPurchaseActivity.pushView(new AmazonBrandedWebView(mPurchaseActivity, sellerDetailsPageUrl, merchantName));
                        }
                    }, 0, merchantName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.link)), 0,
                            merchantName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mMerchantInfoText.setText(spannable);
                    // LinkMovementMethod is what sends taps on the text to the ClickableSpan;
                    // without it the link would not respond.
                    mMerchantInfoText.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    mMerchantInfoText.setText(merchantName);
                }
            }
        }
    }

    /**
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here keeps a late response from drawing into a row that is no longer on
        // screen.
        cancelImageFetcher();
        super.onDetachedFromWindow();
    }

    public void onHttpResponseReceived(Bitmap result, Params<Bitmap> params) {
        // Drops the bitmap when no fetch is pending or the pending one was cancelled.
        if (mBitmapFetcher == null || mBitmapFetcher.isCancelled()) {
            return;
        }

        if (mThumbnail == null) {
            return;
        }

        Drawable d = DrawableFactory.getInstance().createDrawable(getResources(), result, params);
        mThumbnail.setImageDrawable(d);

        // Clearing the fetcher lets a later fetchImage with the same URL start a new request
        // instead of being skipped.
        mBitmapFetcher = null;
    }

    /**
     * @see HttpFetcher.Subscriber#onHttpRequestFailed(HttpFetcher.Params)
     */
    public void onHttpRequestFailed(Params<Bitmap> params) {
        // Puts the placeholder image back and forgets the request.
        mThumbnail.setImageDrawable(getResources().getDrawable(R.drawable.noimage));
        mBitmapFetcher = null;
    }

    /**
     * Load an Image asynchronously
     * 
     * @param url
     *            relative or absolute Url
     */
    public void fetchImage(String url) {
        // A live fetch for the same base URL is left alone; a live fetch for another URL is
        // cancelled before the new one starts. Example: fetching "a" and then "b" cancels "a".
        if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {
            if (mBitmapFetcher.getParams().getBaseUrl().equals(url)) {
                return;
            } else {
                cancelImageFetcher();
            }
        }
        // A null URL starts no fetch and leaves whatever thumbnail is already shown.
        if (url != null) {
            // get ImageView dimension, from dimension xml
            int rowHeight = getResources().getDimensionPixelSize(R.dimen.item_row_height);
            // The row height in pixels is passed as the size the bitmap is requested at.
            mBitmapFetcher = new BitmapFetcher(
                    url, Integer.valueOf(rowHeight), this);

            mBitmapFetcher.fetch();
        }
    }

    /**
     * Cancel the Image fetcher used to skip retrieving Image from Server, when
     * user navigate away right after View initiate a server call
     */
    private void cancelImageFetcher() {
        // Safe to call when nothing is pending; after it runs, fetchImage will always start a
        // fresh request.
        if (mBitmapFetcher != null) {
            mBitmapFetcher.cancel();
            mBitmapFetcher = null;
        }
    }
}
