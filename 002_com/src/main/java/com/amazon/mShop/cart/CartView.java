/*
 * Shows the shopping cart screen. It inflates one of two layouts, subscribes to the shared
 * CartController when attached, and rebuilds the cart list, the saved list, the message list and
 * the checkout views each time a cart arrives in onCartReceived. Touches on the scroll view
 * schedule delayed scroll checks. Once the scroll position stops changing, images are loaded only
 * for item views that are on screen. The first such batch is counted by CartImageLoadObserver,
 * which finishes the page-metric timer started in the constructor. Controller calls show a
 * progress dialog through beginTask and endTask, and cancelling that dialog cancels the running
 * call.
 */
package com.amazon.mShop.cart;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonBrandedWebView;
import com.amazon.mShop.AmazonNavManager;
import com.amazon.mShop.AmazonProgressDialog;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.cart.CartController;
import com.amazon.mShop.control.cart.CartSubscriber;
import com.amazon.mShop.gno.GNODebugSettingsActivity;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.net.PageMetricsObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.ui.RichMessageBlock;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.NavManager;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.CartItem;
import com.amazon.rio.j2me.client.services.mShop.CartItems;
import com.amazon.rio.j2me.client.services.mShop.HyperText;
import com.amazon.rio.j2me.client.services.mShop.RichMessage;
import com.amazon.rio.j2me.client.services.mShop.UniversalLink;

import java.util.ArrayList;
import java.util.List;

/**
 * The view for Cart
 */
public class CartView
        extends LinearLayout
        implements DialogInterface.OnCancelListener,
        DialogInterface.OnDismissListener, TitleProvider, TaskCallback, CartSubscriber,
        UserSubscriber.Callback, AmazonActivity.OnConfigurationChangedListener {

    /**
     * Touches on this scroll view drive the delayed image loading; item views also get it as their
     * parent scroll view.
     */
    private final CartScrollView mCartScrollView;
    private final ViewGroup mCartTopCheckoutGroup;
    private final View mCartAmazonLogo;
    private final View mCartTopEstimatedPriceGroup;
    private final TextView mCartTopEstimatedPriceLabel;
    private final TextView mCartTopEstimatedPrice;
    private final Button mCheckoutButtonTop;
    private final TextView mCartHeader;
    private final ViewGroup mCartMessagesList;
    private final ViewGroup mCartEmptyGroup;
    private final Button mContinueShoppingButton;
    private final ViewGroup mSignInButtonGroup;
    private final View mCartItemsHeader;
    private final View mCartItemsHeaderQuantity;
    private final View mCartItemsEmpty;
    private final ViewGroup mCartItemsList;
    private final ViewGroup mCartItemsBottomGroup;
    private final TextView mSubtotal;
    private final TextView mCartItemsCountText;
    private final TextView mCartItemsCount;
    private final LinearLayout mSubtotalAmazonPoints;
    private final TextView mPointsSubtotalValue;
    private final Button mCheckoutButtonBottom;
    private final View mSavedItemsHeader;
    private final View mSavedItemsEmpty;
    private final ViewGroup mSavedItemsList;
    private final Button mAlternateButton;
    /**
     * Owning activity, used to finish the screen, push views, show alerts, start sign-in and
     * register for configuration changes.
     */
    private final AmazonActivity mAmazonActivity;
    private final NavManager mNavManager = new AmazonNavManager();
    /**
     * Last cart passed to onCartReceived; null until then. The checkout listener, the alternate
     * button and the top estimated price all read it.
     */
    private CartItems mCurrentCartItems;
    /**
     * Non-null only between beginTask and endTask.
     */
    private AmazonProgressDialog mProgressDialog;
    /**
     * Set true by onCartReceived and never cleared in this class; onCancel and onError check it to
     * decide whether an error or cancel should end the screen.
     */
    private boolean mCartIsDisplayed;
    /**
     * Timer started in the constructor and ended once, either by completePageMetric or
     * cancelPageMetric.
     */
    private PageMetricsObserver mPageMetricsObserver;
    private static final int ACTION_SCROLL = 1;
    private static final int DELAY = 500;
    /**
     * Scroll Y recorded at the previous check, compared by the handler to detect that scrolling
     * has stopped.
     */
    private int mScollViewLastY = 0;

    /**
     * Polls the scroll position until it settles. Each ACTION_SCROLL message compares the current
     * scrollY with the last recorded value. If they are equal, scrolling has stopped and images
     * are fetched. Otherwise the check reposts itself DELAY ms later and records the new position.
     * Example: last 0, now 300, so it reschedules; the next check sees 300 again and fetches
     * images.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The touch listener always passes the touched scroll view as the message object.
            View scrollView = (View) msg.obj;

            if (msg.what == ACTION_SCROLL) {
                if (mScollViewLastY == scrollView.getScrollY()) {
                    fetchItemImages();
                } else {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SCROLL, scrollView),
                            DELAY);
                    mScollViewLastY = scrollView.getScrollY();
                }
            }
        }
    };
    /**
     * On finger move or lift, queues a scroll check DELAY ms later. Returning false leaves the
     * event to the scroll view so scrolling still works.
     */
    private final View.OnTouchListener mScrollViewOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_MOVE) {
                mHandler.sendMessageDelayed(mHandler.obtainMessage(ACTION_SCROLL, v),
                        DELAY);
            }

            return false;
        }
    };

    /**
     * Top of each list inside the scroll content, captured after layout by the runnable at the end
     * of onCartReceived and passed to isVisibleOnScreen.
     */
    private int mCartItemsListTopOffset;

    private int mSavedItemsListTopOffset;
    /**
     * Title used by the next progress dialog; set before each controller call so that the dialog
     * matches the action.
     */
    private int mNextTaskTitleId = R.string.cart_loading;
    private CartImageLoadObserver mCartImageLoadObserver;
    /**
     * Views whose images are fetched in the current pass; cleared at the start of each
     * fetchItemImages call.
     */
    private List<CartItemView> mItemsTofetchImage = new ArrayList<CartItemView>(8);
    /**
     * Becomes true after the first fetch pass. Only that pass creates an observer, so only the
     * first on-screen images feed the page metric.
     */
    private boolean mIsAboveTheFoldImagesMeasured = false;

    /**
     * Helper function which returns a CartItem object from a CartItemView or
     * any of its subviews which survive reuse and have CartItem's associated
     * with them.
     */
    public static CartItem getCartItemFromSubview(View v) {
        // Returns null when neither the view nor any ancestor carries a CartItem tag. Ancestors
        // that are not Views are skipped, but the walk continues past them.
        CartItem item = null;

        if (v.getTag() instanceof CartItem) {

            // Normal case
            item = (CartItem) v.getTag();
        } else {

            // The view is a subview, so use the CartItem of the nearest ancestor that has one.
            ViewParent parent = v.getParent();

            while (parent != null) {
                if (parent instanceof View) {
                    Object parentTag = ((View) parent).getTag();

                    if (parentTag instanceof CartItem) {
                        item = (CartItem) parentTag;
                        break;
                    }
                }

                parent = parent.getParent();
            }
        }

        return item;
    }

    /**
     * Constructor.
     *
     * @param amazonActivity Owner context.
     */
    public CartView(AmazonActivity amazonActivity) {
        super(amazonActivity);
        // The timer is measured from the activity's start time, not from when this view was built.
        mPageMetricsObserver = PageMetricsObserver.start("Cart", amazonActivity.getActivityStartTime());
        mAmazonActivity = amazonActivity;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout depends on the GNO debug setting, and every id looked up below must exist in
        // both. Only mCartHeader is null-checked later.
        View root = inflater.inflate(GNODebugSettingsActivity.useNewGNO() ? R.layout.cart_v2 : R.layout.cart, null);

        // Grab the main chunks from the layout
        mCartScrollView  = (CartScrollView) root.findViewById(R.id.cart_scroll_view);
        // Makes the content stretch to the scroll view's height when the cart is short.
        mCartScrollView.setFillViewport(true);
        mCartScrollView.setOnTouchListener(mScrollViewOnTouchListener);
        mCartScrollView.setParentCartView(this);

        mCartTopCheckoutGroup = (ViewGroup) root.findViewById(R.id.cart_top_checkout_group);
        mCartAmazonLogo = mCartTopCheckoutGroup.findViewById(R.id.amazon_logo);
        mCartTopEstimatedPriceGroup = mCartTopCheckoutGroup.findViewById(R.id.cart_estimated_price_group);
        mCartTopEstimatedPriceLabel = (TextView) mCartTopCheckoutGroup.findViewById(R.id.cart_estimated_price_label);
        mCartTopEstimatedPrice = (TextView) mCartTopCheckoutGroup.findViewById(R.id.cart_estimated_price);

        // When the estimated-price flag is on, the price group replaces the logo in the top
        // checkout group.
        if (ConfigUtils.isEnabledForApp(amazonActivity, R.bool.config_cart_show_estimated_price)) {
            mCartTopEstimatedPriceGroup.setVisibility(View.VISIBLE);
            mCartAmazonLogo.setVisibility(View.GONE);
        } else {
            mCartTopEstimatedPriceGroup.setVisibility(View.GONE);
            mCartAmazonLogo.setVisibility(View.VISIBLE);
        }

        mCheckoutButtonTop = (Button) mCartTopCheckoutGroup.findViewById(R.id.cart_checkout_button_top);
        mCartHeader = (TextView) root.findViewById(R.id.cart_header);
        mCartMessagesList = (ViewGroup) root.findViewById(R.id.cart_messages_list);
        mCartEmptyGroup = (ViewGroup) root.findViewById(R.id.cart_empty_group);
        mContinueShoppingButton = (Button) mCartEmptyGroup.findViewById(R.id.cart_continue_shopping_button);
        mSignInButtonGroup = (ViewGroup) mCartEmptyGroup.findViewById(R.id.cart_sign_in_button_group);
        mCartItemsHeader = root.findViewById(R.id.cart_items_header);
        mCartItemsHeaderQuantity = mCartItemsHeader.findViewById(R.id.cart_items_header_quantity);
        mCartItemsEmpty = root.findViewById(R.id.cart_items_empty);
        mCartItemsList = (ViewGroup) root.findViewById(R.id.cart_items_list);
        mCartItemsBottomGroup = (ViewGroup) root.findViewById(R.id.cart_items_bottom_group);
        mSubtotal = (TextView) mCartItemsBottomGroup.findViewById(R.id.cart_subtotal_price);
        mCartItemsCountText = (TextView) mCartItemsBottomGroup.findViewById(R.id.cart_items_count_text);
        mCartItemsCount = (TextView) mCartItemsBottomGroup.findViewById(R.id.cart_items_count);
        mSubtotalAmazonPoints = (LinearLayout) mCartItemsBottomGroup.findViewById(R.id.cart_subtotal_amazonpoints);
        mPointsSubtotalValue = (TextView) mSubtotalAmazonPoints.findViewById(R.id.cart_subtotal_amazonpoints_value);
        mCheckoutButtonBottom = (Button) mCartItemsBottomGroup.findViewById(R.id.cart_checkout_button);
        mSavedItemsHeader = root.findViewById(R.id.saved_items_header);
        mSavedItemsEmpty = root.findViewById(R.id.saved_items_empty);
        mSavedItemsList = (ViewGroup) root.findViewById(R.id.saved_items_list);
        mAlternateButton = (Button) root.findViewById(R.id.cart_alternate_button);

        // Hook up handlers and text for each button
        mContinueShoppingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAmazonActivity.finish();
            }
        });

        Button signInButton = (Button) mSignInButtonGroup.findViewById(R.id.cart_sign_in_button);
        signInButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passing this as the callback routes a completed sign-in to
                // userSuccessfullySignedIn. The checkout listener below passes null instead.
                amazonActivity.authenticateUser(CartView.this, null, "crt_si");
            }

        });
        // Listener shared by both checkout buttons. A signed-out user is sent to sign in first. A
        // signed-in user is navigated to the cart's button URI. If there is no cart or the URI is
        // empty, the click does nothing.
        View.OnClickListener checkoutListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String uriString = null;

                if ((mCurrentCartItems != null) && (mCurrentCartItems.getCartButtonUri() != null)) {
                    uriString = mCurrentCartItems.getCartButtonUri().getUri();
                }

                if (!User.isLoggedIn()) {
                    amazonActivity.authenticateUser(null, null, "crt_si");
                } else if (!Util.isEmpty(uriString)) {
                    mNavManager.navigate(Uri.parse(uriString), amazonActivity);
                }
            }

        };

        mCheckoutButtonBottom.setOnClickListener(checkoutListener);
        mCheckoutButtonTop.setOnClickListener(checkoutListener);

        Button updateButton = (Button) mCartItemsBottomGroup.findViewById(R.id.cart_update_button);
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onUpdateClicked();
            }

        });
        addView(root);
    }

    private void onUpdateClicked() {
        // Builds parallel arrays in child order: entry i holds the CartItem tagged on the i-th
        // cart row and the number typed in its quantity field. Example: fields "2" and "" give
        // quantities {2, 0}, because text that does not parse becomes 0.
        CartItem[] cartItems = new CartItem[mCartItemsList.getChildCount()];
        int[] quantities = new int[mCartItemsList.getChildCount()];

        for (int i = 0; i < mCartItemsList.getChildCount(); i++) {
            View childView = mCartItemsList.getChildAt(i);

            cartItems[i] = (CartItem) childView.getTag();

            TextView quantityText = (TextView) childView.findViewById(R.id.cart_item_quantity);

            try {
                quantities[i] = Integer.parseInt(quantityText.getText().toString());
            } catch (NumberFormatException nfe) {
                quantities[i] = 0;
            }
        }

        // When another controller call is running, the update is silently skipped. The soft
        // keyboard is closed in both cases.
        if (!CartController.getInstance().hasServiceCallRunning()) {
            // Set before calling update so that a progress dialog begun for this call shows the
            // updating title.
            mNextTaskTitleId = R.string.cart_updating_quantity;
            CartController.getInstance().update(cartItems, quantities, this);
        }

        UIUtils.closeSoftKeyboard(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Subscribes first so that later cart changes reach onCartReceived. A cached cart is
        // rendered at once. With no cached cart, a load is started with this view as callback; if
        // a load is already running, only the progress dialog is shown here.
        CartController controller = CartController.getInstance();

        controller.addCartSubscriber(this);

        CartItems items = controller.getCart();

        if (items != null) {
            onCartReceived(items);
        } else {
            mNextTaskTitleId = R.string.cart_loading;

            if (!controller.cartIsLoading()) {
                controller.loadCart(this);
            } else {
                beginTask();
            }
        }

        // Paired with the unregister call in onDetachedFromWindow.
        mAmazonActivity.registerConfigChangedListener(this);
    }

    /**
     * Fetch images for items visible on screen.
     */
    public void fetchItemImages() {
        // Scans the cart list and then the saved list. Within each list it collects the run of
        // consecutive on-screen views and stops at the first off-screen view after that run.
        // Example: rows A, B, C, D with only B and C visible; A is skipped, B and C are added, and
        // D ends the loop. The flag is reset before the break so the saved list starts its own
        // run.
        boolean resultsVisible = false;
        mItemsTofetchImage.clear();

        for (int i = 0; i < mCartItemsList.getChildCount(); i++) {
            View child = mCartItemsList.getChildAt(i);

            if (child instanceof CartItemView) {
                CartItemView v = (CartItemView) child;
                if (v.isVisibleOnScreen(mCartItemsListTopOffset)) {
                    resultsVisible = true;
                    mItemsTofetchImage.add(v);
                } else if (resultsVisible) {
                    resultsVisible = false;

                    break;
                }
            }
        }

        // If the last cart row was visible, the flag is still true here, so an off-screen first
        // saved row ends this loop at once.
        for (int i = 0; i < mSavedItemsList.getChildCount(); i++) {
            View child = mSavedItemsList.getChildAt(i);

            if (child instanceof CartItemView) {
                CartItemView v = (CartItemView) child;
                if (v.isVisibleOnScreen(mSavedItemsListTopOffset)) {
                    resultsVisible = true;
                    mItemsTofetchImage.add(v);
                } else if (resultsVisible) {
                    break;
                }
            }
        }

        // First pass only: the observer expects one success per collected view, so with three
        // visible rows the metric completes after three loads. If nothing is visible on the first
        // pass, no observer is made, yet the flag below is still set, so later passes never feed
        // the metric.
        if (!mIsAboveTheFoldImagesMeasured && mItemsTofetchImage.size() > 0) {
            mCartImageLoadObserver = new CartImageLoadObserver(mItemsTofetchImage.size());
        }

        for (CartItemView itemsTofetchImage : mItemsTofetchImage) {
            // Later passes pass null, so their loads are not counted.
            itemsTofetchImage.fetchImage(mIsAboveTheFoldImagesMeasured ? null : mCartImageLoadObserver);
        }

        mIsAboveTheFoldImagesMeasured = true;
    }

    /**
     * Notify Page metrics observer that cart view has been completely drawn.
     */
    private void completePageMetric() {
        // The isFinished check ensures that completion and cancellation, between them, end the
        // metric at most once.
        if (mPageMetricsObserver != null && !mPageMetricsObserver.isFinished()) {
            mPageMetricsObserver.onComplete();
        }
    }

    /**
     * Notify Page metrics observer that cart view drawing has been cancelled.
     */
    private void cancelPageMetric() {
        if (mPageMetricsObserver != null && !mPageMetricsObserver.isFinished()) {
            mPageMetricsObserver.onCancelled();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelPageMetric();
        // Drops any queued scroll check so that fetchItemImages does not run for a detached view.
        mHandler.removeMessages(ACTION_SCROLL);
        CartController.getInstance().removeCartSubscriber(this);
        mAmazonActivity.unregisterConfigChangedListener(this);
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Refuses focus requests while in touch mode and returns false to report that focus was
        // not taken. Outside touch mode the default behavior applies.
        if (isInTouchMode()) {
            return false;
        } else {
            return super.requestFocus(direction, previouslyFocusedRect);
        }
    }

    // from DialogInterface.OnDismissListener
    @Override
    public void onDismiss(DialogInterface dialog) {
        // This view is passed as the listener of the alert that onError shows before any cart is
        // displayed, so closing that alert ends the screen.
        mAmazonActivity.finish();
    }

    // from DialogInterface.OnCancelListener
    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when the progress dialog is cancelled. The modify flag is read before cancel(),
        // while the call still counts as running. Cancelling a modifying call shows the warning
        // alert and keeps the screen. Cancelling before any cart has been shown finishes the
        // activity, since there is nothing to display.
        CartController controller = CartController.getInstance();
        boolean stopingModify = false;
        if (controller.hasServiceCallRunning()) {
            stopingModify = controller.isModifyingServiceCall();
            controller.cancel();
        }
        if (stopingModify) {
            UIUtils.alert(getContext(), R.string.cart_cancel_warning);
        } else if (!mCartIsDisplayed) {
            mAmazonActivity.finish();
        }
    }

    // from TitleProvider
    @Override
    public String getTitle() {
        // Under the new GNO no title is given.
        return GNODebugSettingsActivity.useNewGNO() ? null : getContext().getString(R.string.cart);
    }

    @Override
    public void beginTask() {
        // Each call builds a new dialog. It is cancelable through this view's onCancel but not by
        // touching outside it. A failure to show the dialog is logged instead of thrown.
        mProgressDialog = new AmazonProgressDialog(getContext());
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setTitle(mNextTaskTitleId);

        try {
            mProgressDialog.show();
        } catch (Exception e) {
            Log.e("ProgressDialog", e.getMessage());
        }
    }

    @Override
    public void endTask() {
        // Does nothing when no dialog exists. onCartReceived and onError call it unconditionally.
        if (mProgressDialog != null) {
            try {
                mProgressDialog.dismiss();
            } catch (Exception e) {
                Log.e("ProgressDialog", e.getMessage());
            }

            mProgressDialog = null;
        }
    }

    @Override
    public void onCartReceived(CartItems cart) {
        endTask();

        // On deliveries after the first image pass the metric is cancelled here, so only the first
        // rendering can complete it.
        if (mIsAboveTheFoldImagesMeasured) {
            cancelPageMetric();
        }

        mCurrentCartItems = cart;
        mCartIsDisplayed = true;

        // All three lists are emptied and rebuilt from the new cart on every delivery; old item
        // views are not reused.
        mCartMessagesList.removeAllViews();
        mCartItemsList.removeAllViews();
        mSavedItemsList.removeAllViews();
        mCartTopCheckoutGroup.setVisibility(View.VISIBLE);

        // A null cart skips building entirely and leads to the completely-empty branch below,
        // which hides everything except the empty group.
        if (cart != null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            List<RichMessage> alertMessages = cart.getAlertMessages();

            // Tapping the alert block opens the detailed messages only when that detailed list is
            // non-empty.
            if ((alertMessages != null) && (alertMessages.size() > 0)) {
                RichMessageBlock block = new RichMessageBlock(getContext());
                block.setArrowStyle(RichMessageBlock.RightArrowStyle.RED);
                block.update(alertMessages);

                final List<RichMessage> detailCartMessages = cart.getAlertMessagesDetailed();

                if ((detailCartMessages != null) && (detailCartMessages.size() > 0)) {
                    block.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mAmazonActivity.pushView(new CartMessagesView(mAmazonActivity, detailCartMessages));
                        }

                    });
                }

                mCartMessagesList.addView(block);
            }

            // Counts units, not rows, and only for cart rows. Example: two rows with quantities 3
            // and 1 give 4, shown with the plural text. Saved items add nothing.
            int numCartItems = 0;

            for (CartItem c : cart.getCartItem()) {
                boolean issaved = c.getIsSavedItem();
                // Saved and cart rows use different layouts, and both must inflate to a
                // CartItemView.
                int layout = issaved ? R.layout.saved_item : R.layout.cart_item;
                CartItemView ciview = (CartItemView) inflater.inflate(layout, null);

                ciview.update(mAmazonActivity, this, c);
                ciview.setParentScrollView(mCartScrollView);

                if (issaved) {
                    mSavedItemsList.addView(ciview);
                } else {
                    numCartItems += c.getQuantity();
                    mCartItemsList.addView(ciview);
                }

            }

            mSubtotal.setText(cart.getSubtotal());
            // The top price text follows the current orientation; handleConfigurationChanged
            // re-applies it when the orientation changes later.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setCartTopEstimatedPrice(true);
            } else {
                setCartTopEstimatedPrice(false);
            }

            String cartItemCountText = "";
            // Plural text only for more than one unit; 0 and 1 use the singular text.
            if (numCartItems > 1) {
                cartItemCountText = getResources().getString(R.string.cart_item_count_plural_text);
            } else {
                cartItemCountText = getResources().getString(R.string.cart_item_count_text);
            }
            mCartItemsCountText.setText(cartItemCountText);

            mCartItemsCount.setText(String.valueOf(numCartItems));
            String pointsTotal = cart.getPointsTotal();
            // The points row is shown only when the cart carries a non-empty points total.
            if (Util.isEmpty(pointsTotal)) {
                mSubtotalAmazonPoints.setVisibility(View.GONE);
            } else {
                mSubtotalAmazonPoints.setVisibility(View.VISIBLE);
                mPointsSubtotalValue.setText(pointsTotal);
            }

        }

        // Computed from the rebuilt lists, so a null cart yields true for both.
        final boolean noCartItems = (mCartItemsList.getChildCount() == 0);
        final boolean nosavedItems = (mSavedItemsList.getChildCount() == 0);
        boolean completelyEmpty = noCartItems && nosavedItems;
        boolean signedIn = User.isLoggedIn();

        if (noCartItems) {
            mCartItemsBottomGroup.setVisibility(View.GONE);
            mCheckoutButtonTop.setVisibility(View.GONE);
        } else {
            // Signed-out users see the sign-in-to-checkout label on both buttons.
            int buttonText = signedIn
                    ? R.string.cart_checkout_button
                    : R.string.cart_sign_in_to_checkout_button;

            mCheckoutButtonBottom.setText(buttonText);
            mCartItemsBottomGroup.setVisibility(View.VISIBLE);

            mCheckoutButtonTop.setText(buttonText);
            mCheckoutButtonTop.setVisibility(View.VISIBLE);

            // A non-empty cart list implies a non-null cart, because the lists were cleared and
            // refilled only from it. Without a usable button URI both checkout buttons are hidden
            // even though their text was set.
            if ((cart.getCartButtonUri() != null) && !Util.isEmpty(cart.getCartButtonUri().getUri())) {
                mCheckoutButtonTop.setVisibility(View.VISIBLE);
                mCheckoutButtonBottom.setVisibility(View.VISIBLE);
            } else {
                mCheckoutButtonTop.setVisibility(View.GONE);
                mCheckoutButtonBottom.setVisibility(View.GONE);
            }
        }

        // Runs after mCurrentCartItems was replaced, so it reflects the new cart.
        updateAlternateCartButton();

        boolean isNewGNO = GNODebugSettingsActivity.useNewGNO();
        if (completelyEmpty) {
            // With no cart at all, the empty group appears without its continue and sign-in
            // buttons, and the top checkout group is hidden.
            if (cart == null) {
                mCartEmptyGroup.setVisibility(View.VISIBLE);
                mContinueShoppingButton.setVisibility(View.GONE);
                mSignInButtonGroup.setVisibility(View.GONE);
                mCartTopCheckoutGroup.setVisibility(View.GONE);
            } else {
                mCartEmptyGroup.setVisibility(View.VISIBLE);

                // Signed-in users get only the continue button. Signed-out users get the sign-in
                // group, plus a silver continue button under the new GNO.
                if (signedIn) {
                    mContinueShoppingButton.setVisibility(View.VISIBLE);
                    mSignInButtonGroup.setVisibility(View.GONE);

                    if (isNewGNO) {
                        // Have to set the background here again, since second time
                        // the button may have silver background.
                        mContinueShoppingButton.setBackgroundResource(R.drawable.btn_aui_gold);
                    }
                } else {
                    mSignInButtonGroup.setVisibility(View.VISIBLE);
                    if (isNewGNO) {
                        mContinueShoppingButton.setVisibility(View.VISIBLE);
                        mContinueShoppingButton.setBackgroundResource(R.drawable.btn_aui_silver);
                    } else {
                        mContinueShoppingButton.setVisibility(View.GONE);
                    }
                }
            }

            // The empty group already covers this state, so both section headers and their empty
            // placeholders are hidden.
            mCartItemsHeader.setVisibility(View.GONE);
            mCartItemsEmpty.setVisibility(View.GONE);
            mSavedItemsHeader.setVisibility(View.GONE);
            mSavedItemsEmpty.setVisibility(View.GONE);
        } else {
            mCartEmptyGroup.setVisibility(View.GONE);
            // Under the new GNO the cart header is hidden when there are no cart rows. The saved
            // header always shows, with its placeholder when no saved rows exist.
            mCartItemsHeader.setVisibility(noCartItems && isNewGNO ? View.GONE : View.VISIBLE);
            mCartItemsHeaderQuantity.setVisibility(noCartItems ? View.GONE : View.VISIBLE);
            mCartItemsEmpty.setVisibility(noCartItems ? View.VISIBLE : View.GONE);
            mSavedItemsHeader.setVisibility(View.VISIBLE);
            mSavedItemsEmpty.setVisibility(nosavedItems ? View.VISIBLE : View.GONE);
        }

        // Null-checked, unlike the other views looked up in the constructor.
        if (mCartHeader != null) {
            if (noCartItems) {
                mCartHeader.setText(getResources().getString(R.string.cart_empty));
                mCartHeader.setVisibility(View.VISIBLE);
            } else {
                mCartHeader.setVisibility(View.GONE);
            }
        }

        if (mCartMessagesList.getChildCount() == 0) {
            mCartMessagesList.setVisibility(View.GONE);
        } else {
            mCartMessagesList.setVisibility(View.VISIBLE);

            // Scroll to the top and move focus to the messages so the
            // scroll position stays at the top.
            mCartScrollView.fullScroll(View.FOCUS_UP);
            mCartMessagesList.requestFocus();
        }

        // With the estimated-price flag on, the top group follows the top checkout button's
        // visibility, overriding the VISIBLE set at the start of this method.
        if (ConfigUtils.isEnabledForApp(mAmazonActivity, R.bool.config_cart_show_estimated_price)) {
            if (mCheckoutButtonTop.getVisibility() == View.VISIBLE) {
                mCartTopCheckoutGroup.setVisibility(View.VISIBLE);
            } else {
                mCartTopCheckoutGroup.setVisibility(View.GONE);
            }
        }
        // This flag hides the bottom checkout button even when a button URI exists.
        if (ConfigUtils.isEnabledForApp(mAmazonActivity, R.bool.config_cart_always_hide_bottom_checkout_button)) {
            mCheckoutButtonBottom.setVisibility(View.GONE);
        }

        // Run later so that the lists are laid out and their offsets are known
        final boolean z = noCartItems;
        final boolean z1 = nosavedItems;
        // Deferred so that list tops are read after the new rows are laid out. With both lists
        // empty no image will load, so the metric completes at once; otherwise the first image
        // pass starts here.
        Platform.Factory.getInstance().invokeLater(new Runnable() {

            @Override
            public void run() {
                mCartItemsListTopOffset = mCartItemsList.getTop();
                mSavedItemsListTopOffset = mSavedItemsList.getTop();

                if (z && z1) {
                    completePageMetric();
                } else {
                    fetchItemImages();
                }
            }
        });
    }

    private void updateAlternateCartButton() {
        // Shown only when the cart, its alternate button, the button text and that text's string
        // are all present and non-empty; otherwise the button is hidden.
        if (mCurrentCartItems != null
                && mCurrentCartItems.getAlternateCartButton() != null
                && mCurrentCartItems.getAlternateCartButton().getButtonText() != null
                && !Util.isEmpty(mCurrentCartItems.getAlternateCartButton().getButtonText().getText())) {
            mAlternateButton.setVisibility(View.VISIBLE);

            List<HyperText> alternateCartButtonText = new ArrayList<HyperText>();
            alternateCartButtonText.add(mCurrentCartItems.getAlternateCartButton().getButtonText());
            UIUtils.setHyperTexts(mAlternateButton, mAmazonActivity, alternateCartButtonText);

            final UniversalLink buttonAction = mCurrentCartItems.getAlternateCartButton().getButtonAction();
            mAlternateButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tries in-app navigation with the URI first. If the URI is empty or navigate
                    // returns false, it falls back to a web view for the URL. If both are empty,
                    // the click does nothing.
                    String uriString = buttonAction.getUri();
                    String urlString = buttonAction.getUrl();
                    // Try using the app navigation first.
                    if (Util.isEmpty(uriString)
                            || !mNavManager.navigate(Uri.parse(uriString), mAmazonActivity)) {
                        // Otherwise just use a web page.
                        if (!Util.isEmpty(urlString)) {
                            mAmazonActivity.pushView(new AmazonBrandedWebView(
                                    mAmazonActivity, urlString, ""));
                        }
                    }
                }
            });
        } else {
            mAlternateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Exception e, ServiceCall sc) {
        // Before the first cart is shown, this view is passed as the alert's listener, and its
        // onDismiss and onCancel handlers can finish the activity. Afterwards a plain alert leaves
        // the displayed cart in place.
        endTask();
        e.printStackTrace();
        Log.e("Amazon.CartView", e.toString());
        if (!mCartIsDisplayed) {
            UIUtils.alert(mAmazonActivity, UIUtils.getMessageForException(mAmazonActivity, e), this);
        } else {
            UIUtils.alert(mAmazonActivity, e);
        }
    }

    @Override
    public void onCartDidUpdateCheckOutTimerForItem(CartItem cartItem) {
        // Matches rows by reference identity, so only the exact CartItem instance tagged on a row
        // matches. The cart list is searched before the saved list, and the search stops at the
        // first match.
        for (int i = 0; i < mCartItemsList.getChildCount(); i++) {
            View item = mCartItemsList.getChildAt(i);
            CartItem cartItemCompared = (CartItem) item.getTag();
            if (cartItemCompared == cartItem) {
                setCheckOutTimerForCartItem(item, cartItem);
                return;
            }
        }
        for (int i = 0; i < mSavedItemsList.getChildCount(); i++) {
            View item = mSavedItemsList.getChildAt(i);
            CartItem cartItemCompared = (CartItem) item.getTag();
            if (cartItemCompared == cartItem) {
                setCheckOutTimerForCartItem(item, cartItem);
                return;
            }
        }
    }

    /**
     * Helper function to refresh display of checkout timer for a cart item.
     */
    public static void setCheckOutTimerForCartItem(View cartItem, CartItem item) {
        TextView checkOutTimerTextView =
                (TextView) cartItem.findViewById(R.id.cart_item_checkout_timer);
        checkOutTimerTextView.setVisibility(View.VISIBLE);

        // Time to check out
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Milliseconds become whole seconds by integer division, so 90500 ms gives 90 s before
        // formatting.
        String timeString = UIUtils.getFormattedRemainingTime(item.getMsToExpiry().intValue() / 1000);
        ssb.append(timeString);

        StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
        // The time part, range 0 to timeString.length(), is bold and green. The prompt appended
        // next gets a gray span from the end of the time to the end of the text. Example: a time
        // string of length 4 is styled over 0 to 4, and gray starts at 4.
        ssb.setSpan(boldSpan, 0, timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int greenColor = cartItem.getResources().getColor(
                R.color.checkout_timer_green);
        ForegroundColorSpan greenForeground = new ForegroundColorSpan(greenColor);
        ssb.setSpan(greenForeground, 0, timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String timeText =
                cartItem.getResources().getString(R.string.cart_time_to_checkout_prompt);
        ssb.append(timeText);

        int grayColor = cartItem.getResources().getColor(
                R.color.gray_text);
        ForegroundColorSpan grayForeground = new ForegroundColorSpan(grayColor);
        ssb.setSpan(grayForeground, timeString.length(), ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        checkOutTimerTextView.setText(ssb);
    }

    /**
     * Sets the text to use for displaying during a task. Will take effect for
     * next task you begin.
     */
    public void setNextTaskTitleId(int titleId) {
        // Takes effect only at the next beginTask; a dialog already showing keeps its title.
        mNextTaskTitleId = titleId;
    }

    @Override
    public void userSuccessfullySignedIn() {
        // Hides the sign-in prompt and shows a loading dialog, which onCartReceived or onError
        // ends through endTask.
        mCartEmptyGroup.setVisibility(View.GONE);
        mSignInButtonGroup.setVisibility(View.GONE);

        setNextTaskTitleId(R.string.cart_loading);
        beginTask();
    }

    @Override
    public void userCancelledSignIn() {
    }

    /**
     * Helper class. Keeps track of the number of cart item images loaded.
     * When all the cart item images have been loaded, it completes the page metric;
     * a failed image load cancels it.
     */
    class CartImageLoadObserver {

        /**
         * The target count is fixed at construction. Because the check is >=, successes beyond the
         * target call completePageMetric again, which its isFinished guard ignores. A single
         * failure cancels the whole metric.
         */
        private final int mNumberOfImagesToLoad;
        private int mLoadedCount = 0;

        private CartImageLoadObserver(int numImagesToCount) {
            mNumberOfImagesToLoad = numImagesToCount;
        }

        public void onImageSuccessfullyLoaded() {
            mLoadedCount++;

            if (mLoadedCount >= mNumberOfImagesToLoad) {
                completePageMetric();
            }
        }

        public void onImageFailLoaded() {
            cancelPageMetric();
        }

    }

    @Override
    public void handleConfigurationChanged(Configuration newConfig) {
        // Re-renders the top price text for the new orientation; this callback is registered on
        // attach and removed on detach.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setCartTopEstimatedPrice(true);
        } else {
            setCartTopEstimatedPrice(false);
        }
    }

    /**
     * Does nothing when no cart has been received. In landscape, one text holds the subtotal
     * prefix followed by the price, and the label is hidden. In portrait, the label shows the
     * prefix and the text holds only the price. The price color starts after the prefix in
     * landscape (for a 10-character prefix, at index 10) but bold covers the whole text.
     */
    private void setCartTopEstimatedPrice(boolean isLandscape) {
        if (mCurrentCartItems != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            String prefix = getResources().getString(R.string.cart_subtotal_text) + ": ";

            if (isLandscape) {
                ssb.append(prefix);
            }
            ssb.append(mCurrentCartItems.getSubtotal());
            int priceColor = getResources().getColor(R.color.price);
            ForegroundColorSpan price = new ForegroundColorSpan(priceColor);
            ssb.setSpan(price, isLandscape ? prefix.length() : 0, ssb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            ssb.setSpan(boldSpan, 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            mCartTopEstimatedPrice.setText(ssb);

            if (isLandscape) {
                mCartTopEstimatedPriceLabel.setVisibility(View.GONE);
            } else {
                mCartTopEstimatedPriceLabel.setVisibility(View.VISIBLE);
                mCartTopEstimatedPriceLabel.setText(prefix);
            }
        }
    }
}
