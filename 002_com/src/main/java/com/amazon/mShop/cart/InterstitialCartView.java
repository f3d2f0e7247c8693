/*
 * Builds a cart screen from the cart controller's current cart. It splits unsaved cart items into
 * checkout-ready rows and add-on rows that require a minimum threshold, and adds alert and
 * saved-for-later messages, a quantity count, a subtotal and a checkout button. The constructor
 * inflates the layout and fills it once with populateView. Each cart refresh through
 * onCartReceived swaps in the new data, clears the dynamic containers and fills them again. An
 * error, or a cart without interstitial info, schedules removal of the view. Cart updates are
 * received only while the view is attached to a window, and checkout-timer updates reach a row by
 * matching its tag.
 */
package com.amazon.mShop.cart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.cart.CartController;
import com.amazon.mShop.control.cart.CartSubscriber;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.opl.PurchaseParams;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.ui.BadgeView;
import com.amazon.mShop.ui.RichMessageBlock;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CartItem;
import com.amazon.rio.j2me.client.services.mShop.CartItems;
import com.amazon.rio.j2me.client.services.mShop.HyperText;
import com.amazon.rio.j2me.client.services.mShop.InterstitialCartItemsInfo;
import com.amazon.rio.j2me.client.services.mShop.RichMessage;

import java.util.ArrayList;
import java.util.List;

public class InterstitialCartView extends LinearLayout implements CartSubscriber, TitleProvider {

    protected final AmazonActivity mAmazonActivity;
    /**
     * Both this and mCartItems may be null, are replaced together in onCartReceived, and are read
     * by every populate step.
     */
    protected InterstitialCartItemsInfo mInterstitialCartItemsInfo;
    protected List<CartItem> mCartItems;

    protected final LayoutInflater mLayoutInflater;
    /**
     * Reassigned on every populateView; the timer callback and onCartReceived use it without a
     * null check, relying on the constructor having populated once.
     */
    ViewGroup mValidCheckoutItemsList;
    /**
     * Assigned only when the interstitial info has a saved-for-later header, so it can stay null
     * for the whole life of the view.
     */
    ViewGroup mAddOnItemsList;

    public InterstitialCartView(AmazonActivity amazonActivity) {
        super(amazonActivity);
        mAmazonActivity = amazonActivity;
        // Initial state comes from whatever cart the controller holds at construction time.
        mInterstitialCartItemsInfo = CartController.getInstance().getCart().getInterstitialCartInfo();
        mCartItems = CartController.getInstance().getCart().getCartItem();
        mLayoutInflater = LayoutInflater.from(getContext());

        // Inflated without a parent, so the root's layout attributes are not applied, and it
        // becomes the single child of this layout.
        View content = mLayoutInflater.inflate(R.layout.interstitial_cart, null);
        addView(content);
        // Runs only after the fields above are set, because every populate step reads them.
        populateView();
    }

    /**
     * Each step adds child views into containers, so a repeat call must follow clearing those
     * containers, as onCartReceived does, or rows and messages would appear twice.
     */
    private void populateView() {
        populateAlertMessages();
        populateValidItems();
        updateValidItemsInfo();
        populateAddOnItems();
        updateCheckoutButtons();
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.cart);
    }

    private void updateValidItemsInfo() {
        int validItemsCount = getValidCheckoutItemsTotalQuantity();
        // The count is total quantity, not rows: rows with quantities 1 and 3 give 4 and the
        // plural text, while 0 or 1 gives the singular text.
        String s = (validItemsCount <= 1
                ? getResources().getString(R.string.cart_item_count_text)
                : getResources().getString(R.string.cart_item_count_plural_text));
        ((TextView) findViewById(R.id.interstitial_cart_valid_items_count_text)).setText(s);
        ((TextView) findViewById(R.id.interstitial_cart_valid_items_count)).setText("" + validItemsCount);
        // The subtotal is written only when non-empty; otherwise the text from an earlier populate
        // stays in place.
        if (mInterstitialCartItemsInfo != null && !Util.isEmpty(mInterstitialCartItemsInfo.getValidCartSubtotal())) {
            String validCartSubtotal = mInterstitialCartItemsInfo.getValidCartSubtotal();
            ((TextView) findViewById(R.id.interstitial_cart_valid_subtotal_price)).setText(validCartSubtotal);
        }
    }

    private void updateCheckoutButtons() {
        Button topCheckoutButton = (Button) findViewById(R.id.intersitial_cart_top_checkout_button);
        updateCheckoutButton(topCheckoutButton);
    }

    private void updateCheckoutButton(Button button) {
        if (null != button) {
            // Login state is read at populate time, so the label and action change only when the
            // view is populated again.
            if (User.isLoggedIn()) {
                button.setText(getResources().getText(R.string.interstitial_cart_continue_to_checkout));
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PurchaseParams param = new PurchaseParams();
                        // Marks the purchase as a whole-cart checkout rather than a single item.
                        param.setIsCartPurchase(true);
                        ActivityUtils.startPurchaseActivity(mAmazonActivity, param);
                    }
                });
            } else {
                button.setText(R.string.cart_sign_in_to_checkout_button);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts sign-in with both arguments null.
                        mAmazonActivity.authenticateUser(null, null);
                    }
                });
            }
        }
    }

    private void populateAddOnItems() {
        TextView header = (TextView) findViewById(R.id.intersitial_cart_add_on_items_header);

        // Without a header object the whole add-on section is skipped, including its message and
        // its rows.
        if (mInterstitialCartItemsInfo != null && mInterstitialCartItemsInfo.getSavedForLaterHeader() != null) {
            final String headerText = mInterstitialCartItemsInfo.getSavedForLaterHeader().getText();
            // An empty header text hides only the header; the message and rows below are still
            // added.
            if (Util.isEmpty(headerText)) {
                header.setVisibility(View.GONE);
            } else {
                header.setVisibility(View.VISIBLE);
                header.setText(headerText);
            }

            populateToBuyMessages();

            final List<CartItem> addOneItems = getAddOnItems();
            mAddOnItemsList = (ViewGroup) findViewById(R.id.intersitial_cart_add_on_items_list);
            for (CartItem item : addOneItems) {
                mAddOnItemsList.addView(getCartItemView(item));
            }
        }
    }

    /**
     * Only called from the add-on section, so the message appears only when the saved-for-later
     * header exists.
     */
    private void populateToBuyMessages() {
        if (mInterstitialCartItemsInfo != null && mInterstitialCartItemsInfo.getSavedForLaterMessage() != null) {
            final RichMessage richMessage = mInterstitialCartItemsInfo.getSavedForLaterMessage();
            final RichMessageBlock richMessageBlock = new RichMessageBlock(getContext());
            richMessageBlock.update(richMessage);
            ((ViewGroup) findViewById(R.id.intersitial_cart_add_on_items_message)).addView(richMessageBlock);
        }
    }

    private void populateValidItems() {
        final List<CartItem> checkOutItems = getValidCheckoutItems();
        // The container is looked up even when there are no items, so the timer callback and
        // refresh always have a container to work with.
        mValidCheckoutItemsList = (ViewGroup) findViewById(R.id.intersitial_cart_valid_items_list);
        if (checkOutItems != null) {
            for (CartItem item : checkOutItems) {
                mValidCheckoutItemsList.addView(getCartItemView(item));
            }
        }
    }

    /**
     * Populates the cart item view, with the cart item information.
     * @param cartItem
     * @return populated  CartItemView
     */
    private View getCartItemView(CartItem cartItem) {
        InterstitialCartItemView interstitialCartItemView = (InterstitialCartItemView) inflate(getContext(),
                R.layout.interstitial_cart_item, null);
        // The tag carries the CartItem so the click listener and the timer callback can recover it
        // from the row.
        interstitialCartItemView.setTag(cartItem);

        TextView titleView = (TextView) interstitialCartItemView.findViewById(R.id.interstitial_cart_item_title);
        titleView.setText(cartItem.getTitle());

        TextView priceView = (TextView) interstitialCartItemView.findViewById(R.id.interstitial_cart_item_price);
        priceView.setText(cartItem.getPrice());

        TextView quantityView = (TextView) interstitialCartItemView.findViewById(R.id.interstitial_cart_item_quantity);
        quantityView.setText(String.valueOf(cartItem.getQuantity()));

        // A checkout timer is set up only for items that have an expiry value.
        if (cartItem.getMsToExpiry() != null) {
            CartView.setCheckOutTimerForCartItem(interstitialCartItemView, cartItem);
        }

        // add on item
        if (cartItem.getIsMinimumThresholdRequired() != null && cartItem.getIsMinimumThresholdRequired()) {
            // The badge is updated only for add-on rows; other rows leave it as inflated.
            final BadgeView badgeView = (BadgeView) interstitialCartItemView.findViewById(R.id.item_badge);
            badgeView.update(cartItem.getBadge());
        }

        // A null threshold flag counts as false, so such an item is not an add-on.
        final boolean isAddOnItem = cartItem.getIsMinimumThresholdRequired() != null && cartItem.getIsMinimumThresholdRequired() ? true
                : false;
        final boolean isAmazonItem = cartItem.getMerchantInfo() != null && cartItem.getMerchantInfo().getIsAmazon() ? true : false;
        final String sellerDetailsPageUrl = cartItem.getMerchantInfo() != null ? cartItem.getMerchantInfo().getSellerDetailsPageUrl()
                : null;
        // The warning appears only on rows that are neither add-on nor flagged by their merchant
        // info and that carry a seller-details URL; a row lacking that URL never shows it.
        if (!isAddOnItem && !isAmazonItem && sellerDetailsPageUrl != null) {
            final TextView warning = (TextView) interstitialCartItemView.findViewById(R.id.interstitial_cart_item_invalid_threshold_item_warning);
            final HyperText invalidThresholdItemMessage = mInterstitialCartItemsInfo.getInvalidThresholdItemMessage();
            // If no warning message is supplied, the warning view keeps its inflated visibility.
            if (invalidThresholdItemMessage != null) {
                final List<HyperText> hyperTexts = new ArrayList<HyperText>();
                hyperTexts.add(invalidThresholdItemMessage);

                UIUtils.setHyperTexts(warning, mAmazonActivity, hyperTexts);
                warning.setVisibility(View.VISIBLE);
            }
        }

        // The title gets the same listener, so taps on the title and on the row both open the
        // product.
        interstitialCartItemView.setOnClickListener(itemOnClickListener);
        titleView.setOnClickListener(itemOnClickListener);
        interstitialCartItemView.fetchImage(cartItem.getImageUrl());
        return interstitialCartItemView;
    }

    /**
     * One shared listener serves every row, resolving the item from whichever view was tapped.
     */
    private final OnClickListener itemOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            CartItem item = CartView.getCartItemFromSubview(v);
            onItemClicked(item);
        }
    };

    private void onItemClicked(CartItem item) {
        // Opening a product means forwarding a controller built from the cart item to the hosting
        // activity.
        ProductController productController = new ProductController(item);
        mAmazonActivity.forward(productController);
    }

    private List<CartItem> getValidCheckoutItems() {
        // Returns null rather than an empty list when there are no cart items.
        final List<CartItem> validItems = mCartItems == null ? null : new ArrayList<CartItem>();
        if (null != mCartItems) {
            for (CartItem item : mCartItems) {
                // Keeps unsaved items whose threshold flag is null or false; together with
                // getAddOnItems this splits every unsaved item into exactly one list, and saved
                // items fall into neither.
                if (!item.getIsSavedItem() && (item.getIsMinimumThresholdRequired() == null || (item
                        .getIsMinimumThresholdRequired() != null && !item.getIsMinimumThresholdRequired()))) {
                    validItems.add(item);
                }
            }
        }
        return validItems;
    }

    private int getValidCheckoutItemsTotalQuantity() {
        final List<CartItem> items = getValidCheckoutItems();
        if (Util.isEmpty(items)) {
            return 0;
        }
        // Rows with quantities 2 and 3 give 5.
        int total = 0;
        for (CartItem cartItem : items) {
            total += cartItem.getQuantity();
        }
        return total;
    }

    private List<CartItem> getAddOnItems() {
        final List<CartItem> compareItem = mCartItems == null ? null : new ArrayList<CartItem>();
        if (null != mCartItems) {
            for (CartItem item : mCartItems) {
                // Add-on items are the unsaved ones whose threshold flag is true.
                if (!item.getIsSavedItem() && item.getIsMinimumThresholdRequired() != null && item.getIsMinimumThresholdRequired()) {
                    compareItem.add(item);
                }
            }
        }
        return compareItem;
    }

    private void populateAlertMessages() {
        if (mInterstitialCartItemsInfo != null && mInterstitialCartItemsInfo.getAlertMessage() != null) {
            final RichMessage richMessage = mInterstitialCartItemsInfo.getAlertMessage();
            final RichMessageBlock richMessageBlock = new RichMessageBlock(getContext());
            // Add-on titles are passed to the alert message block; items that are null or have
            // empty titles are skipped.
            final List<String> addOnTitles = new ArrayList<String>();

            final List<CartItem> addOnItems = getAddOnItems();
            if (addOnItems != null) {
                for (CartItem item : addOnItems) {
                    if (item != null && !Util.isEmpty(item.getTitle())) {
                        addOnTitles.add(item.getTitle());
                    }
                }
            }
            richMessageBlock.update(richMessage, addOnTitles);
            ((ViewGroup) findViewById(R.id.interstitial_cart_alert_messages)).addView(richMessageBlock);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final CartController controller = CartController.getInstance();
        // Subscribing on attach and unsubscribing on detach keeps the controller from calling back
        // into a view that is off screen.
        controller.addCartSubscriber(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CartController.getInstance().removeCartSubscriber(this);
    }

    @Override
    public void onCartDidUpdateCheckOutTimerForItem(CartItem item) {
        // check in the valid items list
        for (int i = 0; i < mValidCheckoutItemsList.getChildCount(); i++) {
            final View cartItemView = mValidCheckoutItemsList.getChildAt(i);
            CartItem cartItem = (CartItem) cartItemView.getTag();
            // Matching is by reference, so only the exact object held in the row's tag matches;
            // rows built from an older cart will not match items from a newer one.
            if (cartItem == item) {
                CartView.setCheckOutTimerForCartItem(cartItemView, item);
                return;
            }
        }

        // check in the add on items list, which is only set up when there is an add-on header
        if (mAddOnItemsList == null) {
            return;
        }
        for (int i = 0; i < mAddOnItemsList.getChildCount(); i++) {
            final View cartItemView = mAddOnItemsList.getChildAt(i);
            CartItem cartItem = (CartItem) cartItemView.getTag();
            if (cartItem == item) {
                CartView.setCheckOutTimerForCartItem(cartItemView, item);
                return;
            }
        }
    }

    @Override
    public void onCartReceived(CartItems cart) {
        if (cart == null || cart.getInterstitialCartInfo() == null) {
            // cart is no longer an interstitial cart,
            // we should remove the interstitial from cart view from the activity
            removeInterstitialCartViewFromCart();
        } else {
            // The new data is stored before clearing, because populateView reads these fields.
            mInterstitialCartItemsInfo = cart.getInterstitialCartInfo();
            mCartItems = cart.getCartItem();

            ((ViewGroup) findViewById(R.id.interstitial_cart_alert_messages)).removeAllViews();
            // Only dynamically added content is cleared; header, count and subtotal views are
            // overwritten in place by populateView.
            mValidCheckoutItemsList.removeAllViews();
            if (mAddOnItemsList != null) {
                mAddOnItemsList.removeAllViews();
            }
            ((ViewGroup) findViewById(R.id.intersitial_cart_add_on_items_message)).removeAllViews();
            populateView();
        }
    }

    @Override
    public void onError(Exception e, ServiceCall sc) {
        // Any service error removes the view instead of showing stale content.
        removeInterstitialCartViewFromCart();
    }

    private void removeInterstitialCartViewFromCart() {
        // Removal is handed to the platform's invokeLater rather than done inside the cart
        // callback.
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
            public void run() {
                // The second argument is true only when this view is the activity's current view.
                if (mAmazonActivity.getCurrentView() == InterstitialCartView.this) {
                    // this InterstitialCartView is on the top of backstack.
                    // we need to go back to top level view
                    mAmazonActivity.removeView(InterstitialCartView.this, true);
                } else {
                    // this InterstitialCartView is not on the top of backstack.
                    // we just remove this view.
                    mAmazonActivity.removeView(InterstitialCartView.this, false);
                }
            }
        });
    }
}
