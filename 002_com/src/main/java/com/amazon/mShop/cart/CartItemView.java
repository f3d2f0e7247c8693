/*
 * Renders one cart row from a CartItem: update() fills in the title, price, points, shipping badge
 * or message and quantity, and wires click, delete and move listeners that pass the stored item to
 * a ProductController or the CartController singleton. Image loading is separate and lazy:
 * update() only records the URL, and a later fetchImage() call starts a BitmapFetcher whose
 * callbacks swap in the drawable and notify the observer kept from the first fetch.
 * isVisibleOnScreen() compares the row's bounds with the parent set through setParentScrollView(),
 * so that setter must run first. A download still in flight is cancelled when the view leaves its
 * window.
 */
package com.amazon.mShop.cart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonBrandedWebView;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.cart.CartController;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.net.BitmapFetcher;
import com.amazon.mShop.net.HttpFetcher;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.ui.BadgeView;
import com.amazon.mShop.ui.DrawableFactory;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.CartItem;

public class CartItemView extends LinearLayout implements HttpFetcher.Subscriber<Bitmap> {

    private static final String TAG = "CartItemView";

    private ImageView mItemRowImage;
    private CartView mCartView;
    /**
     * Non-null only while a download is in flight; response, failure and cancelImageFetcher all
     * set it back to null.
     */
    private BitmapFetcher mBitmapFetcher;
    private CartItem mCartItem;
    /**
     * Set only through setItemImageUrl; fetchImage compares it with the running fetch's base URL
     * so the same download is not restarted.
     */
    private String mUrl;
    /**
     * Nothing in this class sets it back to false, so after one successful load fetchImage starts
     * no further download for this view.
     */
    private boolean mIsImageFetched;
    /**
     * Stays null until setParentScrollView is called; until then isVisibleOnScreen returns false
     * and logs an error.
     */
    private View mScrollViewParent;
    private AmazonActivity mAmazonActivity;

    public CartItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The placeholder stays until a fetch succeeds, and onHttpRequestFailed puts it back on
        // failure.
        mItemRowImage = (ImageView) findViewById(R.id.item_row_image);
        mItemRowImage.setImageDrawable(getResources().getDrawable(
                R.drawable.noimage));
    }

    /**
     * Updates the view according to data provided by CartItem
     * 
     * @param amazonActivity
     * @param cartView
     * @param item
     */
    public void update(AmazonActivity amazonActivity, CartView cartView,
            CartItem item) {
        mAmazonActivity = amazonActivity;
        mCartView = cartView;
        mCartItem = item;
        // The row's own tag holds the CartItem; the quantity field keeps a separate tag of its
        // own, set in the focus listener.
        setTag(item);

        // INITIALIZE CART ITEM, ITEM NAME
        TextView title = (TextView) findViewById(R.id.cart_item_title);
        String byline = item.getByLine();
        // With a byline, the title is bold and everything from the end of the title onward is
        // gray, e.g. "Book" and "Ann" give "Book - Ann" with bold over 0..4 and gray over 4..10,
        // so the " - " separator is gray too.
        if (!Util.isEmpty(byline)) {
            String titleStr = item.getTitle() + " - " + item.getByLine();
            SpannableString titleSpan = new SpannableString(titleStr);

            int authorStartIndex = item.getTitle().length();
            int authorEndIndex = titleStr.length();
            titleSpan.setSpan(new ForegroundColorSpan(getResources().getColor(
                    R.color.gray_text)), authorStartIndex, authorEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleSpan.setSpan(
                    new StyleSpan(android.graphics.Typeface.BOLD), 0,
                    authorStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            title.setText(titleSpan);
        } else {
            // Without a byline the whole title is bold through the typeface rather than a span.
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setText(item.getTitle());
        }

        // INITIALIZE CART ITEM, PRICE
        TextView itemPrice = (TextView) findViewById(R.id.cart_item_price);
        String priceStr = item.getPrice();
        SpannableStringBuilder priceBuffer = new SpannableStringBuilder();
        priceBuffer.append(priceStr);
        // Both spans cover only the price itself; EXCLUSIVE_EXCLUSIVE spans do not grow over text
        // appended at their end, so shipping text added later stays unstyled.
        priceBuffer.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
                priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceBuffer.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.price)), 0, priceStr.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // INITIALIZE CART ITEM, IMAGE
        String url = item.getImageUrl();
        // Only records the URL; no download starts until fetchImage is called.
        setItemImageUrl(url);

        LinearLayout layoutAmazonPoints = (LinearLayout) findViewById(R.id.cart_item_amazonpoints);
        String amazonPointsValue = item.getPoints();
        // An empty points value hides the whole points row instead of showing a blank value.
        if (Util.isEmpty(amazonPointsValue)) {
            layoutAmazonPoints.setVisibility(GONE);
        } else {
            layoutAmazonPoints.setVisibility(VISIBLE);

            TextView amazonPointsTextView = (TextView) findViewById(R.id.cart_item_amazonpoints_value);
            amazonPointsTextView.setText(amazonPointsValue);
        }

        // Items that carry an expiry get a checkout timer from CartView; the same condition locks
        // the quantity field further down.
        if (item.getMsToExpiry() != null) {
            CartView.setCheckOutTimerForCartItem(this, item);
        }

        // SHIPPING INFO
        TextView superSaverShoppingMessage = (TextView) findViewById(R.id.shipping_message);
        BadgeView badgeView = (BadgeView) findViewById(R.id.item_badge);
        // Exactly one shipping treatment is chosen: a badge with meta data wins, otherwise the
        // super-saver message, otherwise any shipping charge is appended to the price text.
        if (item.getBadge() != null && item.getBadge().getMeta() != null) {
            badgeView.update(item.getBadge());
        } else if (item.getEligibleForSuperSaverShipping()) {
            final String superSaverTitle = getResources().getString(
                    R.string.dp_eligible_free_super_saver_shipping);
            SpannableString superSaverSpannableString = new SpannableString(
                    superSaverTitle);
            // The clickable span covers the whole message, so a tap anywhere on it pushes a
            // branded web view of the help page with the message as its title.
            superSaverSpannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    String superSaverUrl = getResources().getString(
                            R.string.help_shipping_and_delivery_free_super_saver_shipping_url);
                    amazonActivity.pushView(new AmazonBrandedWebView(
                            amazonActivity, superSaverUrl, superSaverTitle));
                }
            }, 0, superSaverTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            superSaverShoppingMessage.setText(superSaverSpannableString);
            // LinkMovementMethod is what delivers touches to the ClickableSpan; without it the
            // message would not respond to taps.
            superSaverShoppingMessage.setMovementMethod(LinkMovementMethod
                    .getInstance());
            superSaverShoppingMessage.setVisibility(VISIBLE);
        } else {
            String shippingCharge = item.getShippingCharge();
            if (!Util.isEmpty(shippingCharge)) {
                // The charge goes after a single space, outside the bold and colored spans, e.g.
                // "$10.00" followed by the formatted shipping string.
                priceBuffer.append(" "
                        + getResources().getString(R.string.dp_plus_shipping,
                                shippingCharge));
            }
        }
        itemPrice.setText(priceBuffer);

        // Saved-for-later rows skip quantity setup entirely.
        if (item.getIsSavedItem() == false) {
            // INITIALIZE CART ITEM, QUANTITY
            EditText itemQuantity = (EditText) findViewById(R.id.cart_item_quantity);
            itemQuantity.setText(Integer.toString(item.getQuantity()));
            itemQuantity.setOnFocusChangeListener(mItemQuantityOnFocusChangeListener);
            if (item.getMsToExpiry() != null) {
                // A timed item's quantity can be neither edited nor focused, so the focus listener
                // never runs for it.
                itemQuantity.setEnabled(false);
                itemQuantity.setFocusable(false);
            }
        }

        // SET ON CLICK LISTENER
        setOnClickListener(mItemOnClickListener);
        findViewById(R.id.cart_item_title).setOnClickListener(
                mItemOnClickListener);

        // SET DELETE ITEM CLICK LISTENER
        Button deleteButton = (Button) findViewById(R.id.cart_delete_button);
        deleteButton.setOnClickListener(mItemDeleteOnClickListener);

        // SET MOVE ITEM CLICK LISTENER
        Button moveButton = (Button) findViewById(R.id.cart_move_button);
        moveButton.setOnClickListener(mItemMoveOnClickListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling first clears mBitmapFetcher, so a response that arrives after detaching fails
        // the guard in onHttpResponseReceived and is dropped.
        cancelImageFetcher();
        super.onDetachedFromWindow();
    }

    @Override
    public void onHttpResponseReceived(Bitmap response, HttpFetcher.Params<Bitmap> params) {
        // A response is used only while this view still holds an uncancelled fetcher; once
        // cancelImageFetcher has nulled the field, late results are ignored.
        if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()
                && mItemRowImage != null) {
            mItemRowImage.setImageDrawable(DrawableFactory.getInstance()
                    .createDrawable(getResources(), response, params));
            // Clearing the fetcher and setting the flag makes every later fetchImage call a no-op
            // for this row.
            mBitmapFetcher = null;
            mIsImageFetched = true;
            if (mCartImageLoadObserver != null) {
                mCartImageLoadObserver.onImageSuccessfullyLoaded();
            }
        }
    }

    @Override
    public void onHttpRequestFailed(HttpFetcher.Params<Bitmap> params) {
        // The flag stays false on failure, so a later fetchImage call retries the download.
        mItemRowImage.setImageDrawable(getResources().getDrawable(
                R.drawable.noimage));
        if (mBitmapFetcher != null) {
            mBitmapFetcher = null;
        }
        if (mCartImageLoadObserver != null) {
            mCartImageLoadObserver.onImageFailLoaded();
        }
    }

    /**
     * Sets the item's image url.
     * 
     * @param url
     *            The item's image url.
     */
    public void setItemImageUrl(String url) {
        mUrl = url;
    }

    /**
     * Sets parent View which is ScrollView
     * 
     * @param scrollView
     */
    public void setParentScrollView(View scrollView) {
        mScrollViewParent = scrollView;
    }

    /**
     * Kept from the first fetchImage call that passes one; later arguments are ignored while it is
     * set.
     */
    private CartView.CartImageLoadObserver mCartImageLoadObserver;

    /**
     * Initiate loading of item image.
     */
    public void fetchImage(CartView.CartImageLoadObserver cartImageLoadObserver) {
        // If a live fetch is already loading mUrl, nothing changes; if it is loading another URL,
        // it is cancelled and a new one starts below.
        if (mBitmapFetcher != null && !mBitmapFetcher.isCancelled()) {
            final String url = mBitmapFetcher.getParams().getBaseUrl();
            if (url.equals(mUrl)) {
                return;
            }

            cancelImageFetcher();
        }
        if (mCartImageLoadObserver == null) {
            mCartImageLoadObserver = cartImageLoadObserver;
        }

        // A null URL or an image that has already loaded starts no download.
        if (!mIsImageFetched && mUrl != null) {
            // The bitmap is requested at the row-height dimension in pixels.
            int size = getResources().getDimensionPixelSize(
                    R.dimen.item_row_height);
            mBitmapFetcher = new BitmapFetcher(mUrl, size, this);
            mBitmapFetcher.fetch();
        }
    }

    /**
     * Shifts the row's bounds down by scrollViewTopMargin and tests them against the scroll view's
     * drawing rect, which follows its scroll offset. Example: a row spanning 500..600 with margin
     * 50 becomes 550..650; a view showing 0..540 does not intersect it, but after scrolling 100
     * pixels it shows 100..640 and does. Rect.intersects is strict, so edges that only touch do
     * not count.
     */
    public boolean isVisibleOnScreen(int scrollViewTopMargin) {
        final boolean result;
        if (mScrollViewParent != null) {
            final Rect thisRect = new Rect(getLeft(),
                    getTop() + scrollViewTopMargin, getRight(), getBottom()
                            + scrollViewTopMargin);
            final Rect parentRect = new Rect();
            mScrollViewParent.getDrawingRect(parentRect);
            result = Rect.intersects(thisRect, parentRect);
        } else {
            result = false;
            Log.e(TAG, "No parent ScrollView");
        }
        return result;
    }

    private void cancelImageFetcher() {
        if (mBitmapFetcher != null) {
            // The field is nulled after cancel so that the response guard rejects any late
            // callback.
            mBitmapFetcher.cancel();
            mBitmapFetcher = null;
        }
    }

    /**
     * The listeners read mCartItem at click time, so they act on whichever item the latest
     * update() stored.
     */
    private final OnClickListener mItemOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            onItemClicked(mCartItem);
        }
    };

    private final OnClickListener mItemDeleteOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            onItemDeleteClicked(mCartItem);
        }
    };

    private final OnClickListener mItemMoveOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            onItemMoveClicked(mCartItem);
        }
    };

    /**
     * Keeps the quantity text numeric. Gaining focus saves the current text in the field's tag.
     * Losing focus puts back that saved text if the field is empty, turns non-numeric input into
     * 0, and rewrites the number in plain form. Examples: "" becomes the saved "2", "007" becomes
     * "7", "abc" becomes "0".
     */
    private final OnFocusChangeListener mItemQuantityOnFocusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.setTag((((TextView) v).getText().toString()));
            } else {
                TextView quantityView = (TextView) v;
                String quantityToCheck = (quantityView.getText().toString());
                if (quantityToCheck.length() == 0) {
                    quantityView.setText((String) (quantityView.getTag()));
                } else {
                    int quantityInt = 0;
                    try {
                        quantityInt = Integer.parseInt(quantityToCheck);
                    } catch (NumberFormatException e) {
                        // Leave quantityInt as 0
                    }
                    String canonical = Integer.toString(quantityInt);
                    if (!canonical.equals(quantityToCheck)) {
                        quantityView.setText(canonical);
                    }
                }

                // Closes the soft keyboard through the parent view once editing ends, whatever the
                // input was.
                UIUtils.closeSoftKeyboard((View) getParent());
            }

        }
    };

    /**
     * Called when the corresponding cart item is clicked
     * 
     * @param item
     *            cart item
     */
    private void onItemClicked(CartItem item) {
        ProductController productController = new ProductController(item);
        // Opens the product page for this item through the activity's forward navigation.
        mAmazonActivity.forward(productController);
    }

    /**
     * Called when delete button is clicked
     * 
     * @param item
     *            cart item
     */
    private void onItemDeleteClicked(CartItem item) {
        // Taps are ignored while the CartController reports a running service call, so only one
        // delete or move is sent at a time; the progress title is set before the call starts.
        if (!CartController.getInstance().hasServiceCallRunning()) {
            mCartView.setNextTaskTitleId(R.string.cart_deleting);
            CartController.getInstance().deleteItem(item, mCartView);
        }
    }

    /**
     * Called when move button is clicked
     * 
     * @param item
     *            cart item
     */
    private void onItemMoveClicked(CartItem item) {
        if (!CartController.getInstance().hasServiceCallRunning()) {
            String format;
            if (item.getIsSavedItem()) {
                format = "sfl_crt_%1$d";
            } else {
                format = "crt_sfl_%1$d";
            }
            // The ref marker records the direction, e.g. "sfl_crt_1" for a saved item moving to
            // the cart and "crt_sfl_1" for a cart item being saved for later.
            RefMarkerObserver.logRefMarker(String.format(format, 1));
            int titleId = item.getIsSavedItem() ? R.string.cart_moving_to_cart
                    : R.string.cart_saving_for_later;
            mCartView.setNextTaskTitleId(titleId);
            CartController.getInstance().moveItem(item, mCartView);
        }
    }
}
