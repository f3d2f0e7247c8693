/*
 * Runs a checkout screen stack around one purchase controller. onCreate starts either a cart
 * purchase (when the ASIN extra is missing) or a buyAsin purchase, and the controller then reports
 * back through beginTask/endTask, onPurchaseUpdated, onPurchaseConfirmed, onError and the
 * checkout-expiration hooks. Each purchase update is passed to every view held in the
 * ViewAnimator; the displayed view can ask to advance, and goToNextStep turns it into a step
 * number, asks the controller for the next step and swaps, pushes or pops views to match. A
 * progress dialog and a cancel-confirmation dialog both use the activity as their listener, so
 * onCancel tells them apart by comparing against the two fields. Two page-metric observers time
 * the checkout load and the order placement; these callbacks start, complete or cancel them, and
 * onDestroy cancels whatever is still running.
 */
package com.amazon.mShop.opl;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewAnimator;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.AmazonProgressDialog;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.account.AccountOrderController;
import com.amazon.mShop.control.account.AccountOrderSubscriber;
import com.amazon.mShop.control.account.OneClickController;
import com.amazon.mShop.control.cvsd.CVSDReceivedResult;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.control.opl.PurchaseSubscriber;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.net.ErrorExceptionMetricsObserver;
import com.amazon.mShop.net.NetInfo;
import com.amazon.mShop.net.PageMetricsObserver;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.sso.SSOUtil;
import com.amazon.mShop.sso.SignedMShopService;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.mShop.web.NativeAppNotification;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AccountOrder;
import com.amazon.rio.j2me.client.services.mShop.Notification;
import com.amazon.rio.j2me.client.services.mShop.PaymentType;

import java.util.List;

/**
 * Activity that runs the checkout flow, for a cart purchase or a Buy with 1-Click purchase.
 */
public class PurchaseActivity extends AmazonActivity
    implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener,
    TaskCallback, PurchaseSubscriber {

    /**
     * Intent extra keys. onCreate reads them to start the purchase, and the retry path in
     * handleOneClickError reads them again from the same intent; a missing ASIN extra selects the
     * cart purchase.
     */
    public static final String ASIN = "asin";
    public static final String OFFER_ID = "offerId";
    public static final String LIST_ID = "listId";
    public static final String LIST_ITEM_ID = "listItemId";
    public static final String DEAL_ID = "dealId";
    public static final String ONE_CLICK_SHIPPING_SPEED = "oneClickShippingSpeed";
    public static final String CLICK_STREAM_ORIGIN = "clickStreamOrigin";

    /**
     * Built with this activity as its argument; every controller call in this class goes through
     * this one instance for the activity's lifetime.
     */
    protected final PurchaseController purchaseController = new PurchaseController(this);
    /**
     * Looks up the placed order after a successful confirmation that returned exactly one order
     * id; onDestroy cancels it together with the metrics.
     */
    private final AccountOrderController mAccountOrderController = new AccountOrderController();

    /**
     * Null whenever no progress dialog is tracked; dismissProgressDialog and onCancel reset it,
     * and onCancel compares an incoming dialog against it by identity.
     */
    private AmazonProgressDialog progressDialog;
    private AmazonAlertDialog confirmCancelDialog;

    /**
     * Times order placement. It is created only by startPlaceOrderMetric, so until then the
     * helpers below do nothing because of their null check; they also skip once the observer
     * reports finished, so only the first complete or cancel takes effect.
     */
    private PageMetricsObserver mPlaceOrderPageMetricsObserver;

    public void startPlaceOrderMetric() {
        // A new observer replaces any earlier one, so a second call restarts timing. Its first
        // sub-timing is keyed by the controller's class simple name, the same key
        // onPurchaseConfirmed completes on success.
        mPlaceOrderPageMetricsObserver = new PageMetricsObserver("Placeorder");
        mPlaceOrderPageMetricsObserver.startForObject(getPurchaseController().getClass().getSimpleName());
    }

    protected void startPlaceOrderMetricForObject(String obj) {
        // Same guard as the cancel and complete helpers: no effect before startPlaceOrderMetric
        // has run or after the observer has finished.
        if (mPlaceOrderPageMetricsObserver != null && !mPlaceOrderPageMetricsObserver.isFinished()) {
            mPlaceOrderPageMetricsObserver.startForObject(obj);
        }
    }

    protected void cancelPlaceOrderMetric() {
        if (mPlaceOrderPageMetricsObserver != null && !mPlaceOrderPageMetricsObserver.isFinished()) {
            mPlaceOrderPageMetricsObserver.onCancelled();
        }
    }

    protected void completePlaceOrderMetricForObject(String obj) {
        if (mPlaceOrderPageMetricsObserver != null && !mPlaceOrderPageMetricsObserver.isFinished()) {
            mPlaceOrderPageMetricsObserver.completeForObject(obj);
        }
    }

    /**
     * Times the checkout load, from starting a cart purchase until the first review view is pushed
     * in onPurchaseUpdated. Only the cart path and its retry start it, so on a buyAsin purchase
     * the cancel and complete helpers find it null and do nothing.
     */
    private PageMetricsObserver mCheckOutPageMetricsObserver;

    private void startCheckOutMetric() {
        // Replaces any earlier observer, so a retry after a cart error starts a fresh timing.
        mCheckOutPageMetricsObserver = PageMetricsObserver.start("Checkout");
    }

    protected void cancelCheckOutMetric() {
        if (mCheckOutPageMetricsObserver != null && !mCheckOutPageMetricsObserver.isFinished()) {
            mCheckOutPageMetricsObserver.onCancelled();
        }
    }

    protected void completeCheckOutMetric() {
        if (mCheckOutPageMetricsObserver != null && !mCheckOutPageMetricsObserver.isFinished()) {
            mCheckOutPageMetricsObserver.onComplete();
        }
    }

    /**
     * @return the purchaseController
     */
    public PurchaseController getPurchaseController() {
        return purchaseController;
    }

    /**
     * Set by onError and never cleared in this class; read through hasFatalError().
     */
    private boolean hasFatalError;

    public boolean hasFatalError() {
        return hasFatalError;
    }

    // Maps a view to the OPL step number used by the purchase controller.
    protected int oplStepFromView(OPLView view) {
        int step = 5;

        // Both address views are told apart by getAddressType(): for example an AddressPickerView
        // with BILLING gives 6, while one with SHIPPING or any other type gives 1.
        if (view instanceof AddressPickerView) {
            // Selection of BILLING address?
            // If so, indicate to OPL code that this is a billing address option
            step = (PurchaseController.AddressType.BILLING == ((AddressPickerView) view).getAddressType()) ?
                    6 : 1;
        }
        else
        if (view instanceof NewAddressView) {
            // Entry of BILLING address?
            // If so, indicate to OPL code that this is a billing address
            step = (PurchaseController.AddressType.BILLING == ((NewAddressView) view).getAddressType()) ?
                    7 : 2;
        }
        else
        if (view instanceof NewAddressAuthorizationView) {
            step = 3;
        }
        else
        if (view instanceof PaymentMethodPickerView) {
            step = 4;
        }
        else
        if (view instanceof NewCreditCardView || view instanceof NewDirectDebitView) {
            step = 5;
        }
        else
        if (view instanceof ShippingSpeedPickerView) {
            step = 8;
        }
        else
        if (view instanceof MShopReviewOrderView) {
            step = 9;
        }
        else {
            // Unknown view
            step = -1;
        }

        return step;
    }

    /**
     * The controller alone decides the next step; this method only turns its answer into a view
     * change. Step 3 swaps in the address authorization view, step 5 goes to payment entry, and
     * any other value, including -1, unwinds the stack.
     */
    public void goToNextStep(OPLView processedView) {
        ViewAnimator viewAnimator = getViewAnimator();
        int currentStep = oplStepFromView(processedView);
        // The current step is -1 when the processed view is not one of the known types; the
        // controller receives it unchanged.
        int nextStep = purchaseController.getNextOPLStep(currentStep, false);

        switch (nextStep) {

            case 3:
                swapView(new NewAddressAuthorizationView(this));
                break;

            case 5:
                List<PaymentType> paymentTypes = PaymentMethodPickerView.getPaymentTypes(purchaseController);
                // With exactly one payment type the picker is skipped and card entry opens for
                // that type; with zero or several types the picker is shown so the user can
                // choose.
                if (1 == paymentTypes.size()) {
                    swapView(new NewCreditCardView(this, paymentTypes.get(0)));
                }
                else {
                    swapView(new PaymentMethodPickerView(this));
                }
                break;

            default:
                // Now remove the prior views.
                while (viewAnimator.getChildCount() > 1) {
                    popView();
                }
                break;
        }
    }

    /**
     * A new dialog replaces the field on each call. Cancelling it calls onCancel on this activity,
     * and touches outside the dialog do not cancel it.
     */
    private void showProgressDialog() {
        // Create the dialog
        progressDialog = new AmazonProgressDialog(this);
        progressDialog.setOnCancelListener(this);
        progressDialog.setCanceledOnTouchOutside(false);

        // The confirmation call gets its own title first; otherwise a controller status of 0 gets
        // the building title and any other status the updating title.
        if (purchaseController.isPurchaseConfirmationServiceCall()) {
            // Special case: confirming the purchase
            progressDialog.setTitle(R.string.opl_confirmation_order_in_progress_title);
        }
        else
        if (purchaseController.getStatus() == 0) {
            progressDialog.setTitle(R.string.opl_review_order_building_your_order);
        }
        else {
            progressDialog.setTitle(R.string.opl_review_order_updating_your_order);
        }

        // A failure to show is only logged; the field still holds the dialog, so a later dismiss
        // or an identity check in onCancel still finds it.
        try {
            // Show the dialog
            progressDialog.show();
        }
        catch (Exception e) {
            // Not critical; just log the exception (for now)
            android.util.Log.e("ProgressDialog", e.getMessage());
        }
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            }
            catch (Exception e) {
                // Not critical; just log the exception (for now)
                android.util.Log.e("ProgressDialog", e.getMessage());
            }

            // Cleared even when dismiss threw, so the next showProgressDialog starts from a new
            // dialog and onCancel no longer matches the old one.
            progressDialog = null;
        }
    }

    private void showConfirmCancelDialog() {
        // The activity handles both buttons in onClick and a back-press cancel in onCancel, where
        // this dialog is recognised through the field.
        confirmCancelDialog =
            new AmazonAlertDialog.Builder(this).setMessage(R.string.opl_confirmation_dismiss_order_warning).setPositiveButton(
                    R.string.opl_confirmation_dismiss_order_yes, this).setNegativeButton(
                    R.string.opl_confirmation_dismiss_order_no, this).setOnCancelListener(this).create();

        confirmCancelDialog.show();
    }

    private void dismissConfirmCancelDialog() {
        // Does nothing when no confirmation dialog is tracked, so endTask and onError can call it
        // whether or not one is showing.
        if (confirmCancelDialog != null) {
            confirmCancelDialog.dismiss();
            confirmCancelDialog = null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.opl_checkout_title);

        // Get the arguments
        Intent intent = getIntent();
        final String asin = intent.getStringExtra(ASIN);
        final String offerId = intent.getStringExtra(OFFER_ID);
        final String listId = intent.getStringExtra(LIST_ID);
        final String listItemId = intent.getStringExtra(LIST_ITEM_ID);
        final String dealId = intent.getStringExtra(DEAL_ID);
        final String oneClickShippingSpeed = intent.getStringExtra(ONE_CLICK_SHIPPING_SPEED);
        final String clickStreamOrigin = intent.getStringExtra(CLICK_STREAM_ORIGIN);

        // Only a fresh start begins a purchase. When the activity is recreated from saved state it
        // finishes instead of resuming the checkout.
        if (savedInstanceState == null) {
            if (asin == null) {
                // Buy from cart
                purchaseController.initiateCartPurchase(this);
                // The checkout metric is started only for the cart path; the buyAsin branches
                // below never start it.
                startCheckOutMetric();
            }
            else if (SSOUtil.isSSOSupported(this) && SSOUtil.hasAmazonAccount()) {
                // Buy with 1-Click
                purchaseController.buyAsin(asin, offerId, listId, listItemId, dealId, oneClickShippingSpeed,
                        clickStreamOrigin, this, new SignedMShopService());
            }
            else {
                // Buy with 1-Click
                purchaseController.buyAsin(asin, offerId, listId, listItemId, dealId, oneClickShippingSpeed,
                        clickStreamOrigin, this);
            }
        } else {
            // Any problem recovering, just close.
            finish();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the controller's timer and the order lookup, then cancels any metric still running
        // so it is not left open after the screen is gone.
        purchaseController.clearTimer();
        mAccountOrderController.cancel();
        cancelCheckOutMetric();
        cancelPlaceOrderMetric();
    }

    /**
     * @return true, this activity uses the old style adapter
     */
    public boolean useOldStyleAdapter() {
        return true;
    }

    /** {@inheritDoc}
     */
    // Disable the options (dot) menu.
    // Re-enable after the order completion form goes visible.
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no current view the menu is also suppressed; returning false keeps the menu from
        // showing.
        return (null == getCurrentView() || !(getCurrentView() instanceof OrderConfirmationView)) ? false : super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the cancel-confirmation dialog registers this listener for buttons. Yes cancels the
        // purchase and finishes; No brings the progress dialog back, because onCancel cleared it
        // before this dialog appeared.
        dismissConfirmCancelDialog();
        if (DialogInterface.BUTTON_POSITIVE == which) {
            // Continue with cancellation of the order
            purchaseController.cancel();

            // Dismiss the activity.
            finish();
        }
        else {
            showProgressDialog();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the confirmation dialog itself, for example with back, counts as No and
        // reopens the progress dialog.
        if (confirmCancelDialog == dialog) {
            confirmCancelDialog = null;
            showProgressDialog();
        }
        else
        if (progressDialog == dialog) {
            // Cleared first, so a later dismissProgressDialog does not act on a dialog that was
            // already cancelled.
            progressDialog = null;

            // While confirming the purchase, ask before cancelling;
            // otherwise cancel the state machine and finish the activity.
            if (purchaseController.isPurchaseConfirmationServiceCall()) {
                showConfirmCancelDialog();
            }
            else {
                purchaseController.cancel();

                // Dismiss the activity.
                finish();
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismiss the activity.
        finish();
    }

    /** {@inheritDoc}
     * Called by purchase controller when it's actually beginning work on initiating purchase.
     */
    @Override
    public void beginTask() {
        // Each call builds a new progress dialog, with its title chosen from the controller's
        // state at that moment.
        showProgressDialog();
    }

    /** {@inheritDoc}
     * Called by purchase controller when its initiate purchase action completes.
     */
    @Override
    public void endTask() {
        // During confirmation the progress dialog stays up until onPurchaseConfirmed (through
        // updatePurchaseConfirmation) or onError dismisses it.
        if (!purchaseController.isPurchaseConfirmationServiceCall()) {
            //Don't dismiss progress dialog now if executing confirm purchase.
            dismissProgressDialog();
        }
        // The confirmation dialog is closed at the end of every task, so the user is no longer
        // asked about cancelling work that has ended.
        dismissConfirmCancelDialog();
    }

    @Override
    public void onPurchaseUpdated() {
        // Close any open progress dialogs
        dismissProgressDialog();

        ViewAnimator viewAnimator = getViewAnimator();
        // No child yet means this is the first update: the window background is set, the review
        // view is built and given the update before it is pushed, and the checkout metric
        // completes.
        if (viewAnimator.getChildCount() == 0) {
            // This must be the first purchase controller update.
            // Flip back on the windowBackground.
            getWindow().setBackgroundDrawableResource(R.color.background_default);

            MShopReviewOrderView reviewOrderView = new MShopReviewOrderView(this);
            // Passes true, the same flag the loop below gives the displayed child.
            reviewOrderView.onPurchaseUpdated(true);

            // Now that we have valid data, push the first view, the review order view.
            pushView(reviewOrderView);
            reviewOrderView.requestFocus();
            completeCheckOutMetric();
        }
        else {
            // Later updates reach every child, but only the displayed one gets true, and only its
            // return value can request the next step. Example: three children with index 2
            // displayed; children 0 and 1 get false, child 2 gets true, and if it returns true
            // goToNextStep(child 2) runs.
            int childCount = viewAnimator.getChildCount();
            int current = viewAnimator.getDisplayedChild();
            OPLView wantsNextStep = null;

            for (int i = 0; i < childCount; i++) {
                View view = viewAnimator.getChildAt(i);
                OPLView oplView = (OPLView) view;

                if (i == current) {
                    if (oplView.onPurchaseUpdated(true)) {
                        wantsNextStep = oplView;
                    }
                }
                else {
                    oplView.onPurchaseUpdated(false);
                }
            }

            // The step change runs after the loop, so every view has seen the update before the
            // stack is changed.
            if (wantsNextStep != null) {
                goToNextStep(wantsNextStep);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onPurchaseConfirmed(final boolean successful, final List<String> orderIds,
        final Notification notification) {
        // Only a successful confirmation with exactly one order id fetches the order; a failure,
        // no ids or several ids go straight to the confirmation view with no order details.
        if (successful && !Util.isEmpty(orderIds) && orderIds.size() == 1) {
            // Every outcome of the lookup shows the confirmation view; only onOrderReceived passes
            // the fetched order and completes the metric, the other three pass null and cancel it.
            mAccountOrderController.setOrderSubscriber(new AccountOrderSubscriber() {
                @Override
                public void onRequiresUserLogin(UserSubscriber.Callback callback) { // NOPMD
                    updatePurchaseConfirmation(successful, orderIds, null, notification);
                    cancelPlaceOrderMetric();
                }

                @Override
                public void onError(Exception e, ServiceCall sc) {
                    Log.e("Amazon.ViewOrderActivity", e.toString());
                    updatePurchaseConfirmation(successful, orderIds, null, notification);
                    cancelPlaceOrderMetric();
                }

                @Override
                public void onOrderReceived(AccountOrder order) {
                    updatePurchaseConfirmation(successful, orderIds, order, notification);
                    completePlaceOrderMetricForObject(AccountOrderController.class.getSimpleName());
                }

                @Override
                public void onOrderCancelled() {
                    updatePurchaseConfirmation(successful, orderIds, null, notification);
                    cancelPlaceOrderMetric();
                }
            });
            // Uses the single order id and the controller's request id; the second argument is
            // passed as null.
            mAccountOrderController.getOrder(orderIds.get(0), null, purchaseController.getRequestId());
            // Starts a sub-timing keyed by the lookup controller's class name, the same key
            // onOrderReceived completes.
            startPlaceOrderMetricForObject(mAccountOrderController.getClass().getSimpleName());
        }
        else {
            updatePurchaseConfirmation(successful, orderIds, null, notification);
        }
        // The place-order metric follows the confirmation result whether or not an order lookup
        // was started.
        if (successful) {
            completePlaceOrderMetricForObject(getPurchaseController().getClass().getSimpleName());
        }
        else {
            cancelPlaceOrderMetric();
        }
        // Cart purchases notify the native cart with 0 on both success and failure.
        if (getPurchaseController().isCartPurchase()) {
            NativeAppNotification.notifyNativeCartChanged(0);
        }
    }

    private void updatePurchaseConfirmation(final boolean successful, final List<String> orderIds,
        final AccountOrder order, final Notification notification) {
        // Close any open progress dialogs
        dismissProgressDialog();

        // No child yet means no review view was ever pushed, as on the buyAsin path, so the
        // confirmation view is pushed after setting the window background; otherwise it replaces
        // the current view.
        if (getViewAnimator().getChildCount() == 0) {
            // This must be the first purchase update. Flip back on the windowBackground.
            getWindow().setBackgroundDrawableResource(R.color.background_default);

            pushView(new OrderConfirmationView(this, successful, orderIds, order, purchaseController.getRequestId()));
        }
        else {
            swapView(new OrderConfirmationView(this, successful, orderIds, order, purchaseController.getRequestId()));
        }

        // The notification alert is shown after the confirmation view. Notifications recognised by
        // OneClickController.isOneClickNotification get a two-button dialog; any other goes to
        // UIUtils.alert.
        if (notification != null) {
            if (OneClickController.isOneClickNotification(notification)) {
                AmazonAlertDialog.Builder builder = new AmazonAlertDialog.Builder(this)
                    .setTitle(notification.getTitle())
                    .setMessage(notification.getMessage());
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The negative button opens the settings screen and logs one ref marker;
                        // any other button logs the other marker.
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            ActivityUtils.startOneClickSettingActivity(PurchaseActivity.this, false, false);
                            RefMarkerObserver.logRefMarker("1clk_dialog_change");
                        }
                        else {
                            RefMarkerObserver.logRefMarker("1clk_dialog_ok");
                        }
                    }
                };
                builder.setPositiveButton(R.string.alert_ok_button, listener);
                builder.setNegativeButton(R.string.alert_one_click_change_button, listener);
                builder.create().show();
            }
            else {
                UIUtils.alert(this, notification);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onCheckoutExpirationTimeUpdated() {
        ViewAnimator viewAnimator = getViewAnimator();
        // Only child 0 is checked, since the review order view is the first view pushed; if child
        // 0 is another view, or the stack is empty, the update is ignored.
        if (viewAnimator.getChildCount() > 0) {
            View view = viewAnimator.getChildAt(0);
            if (view instanceof MShopReviewOrderView) {
                MShopReviewOrderView reviewOrderView = (MShopReviewOrderView) view;
                reviewOrderView.updateCheckoutTimer();
            }
        }

    }

    /** {@inheritDoc} */
    @SuppressWarnings("deprecation")
    @Override
    public void onCheckoutExpired() {
        // OK and a back-press cancel both cancel the purchase and finish the activity; the dialog
        // is not stored in a field.
        AmazonAlertDialog expDialog;
        AmazonAlertDialog.Builder builder =
            new AmazonAlertDialog.Builder(this).setMessage(getResources().getString(
                    R.string.opl_review_order_deal_time_expired));
        DialogInterface.OnClickListener ls = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a positive button is set on this dialog, so this branch runs for OK.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // Continue with cancellation of the order
                    dialog.dismiss();
                    purchaseController.cancel();

                    // Dismiss the activity.
                    finish();
                }
            }
        };

        DialogInterface.OnCancelListener cl = new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                purchaseController.cancel();

                // Dismiss the activity.
                finish();
            }
        };

        builder.setPositiveButton(R.string.alert_ok_button, ls);
        builder.setOnCancelListener(cl);

        expDialog = builder.create();

        expDialog.show();
    }

    /** {@inheritDoc} */
    /* (non-Javadoc)
     * @see com.amazon.mShop.control.opl.PurchaseSubscriber#onError(java.lang.Exception, com.amazon.rio.j2me.client.services.ServiceCall)
     */
    @Override
    public void onError(Exception e, ServiceCall sc) {
        // Sets the fatal flag, closes both dialogs and the keyboard, then branches on the failed
        // service method: cart initiation offers a cart retry, buyAsin goes to
        // handleOneClickError, and any other method is offered to the stacked views.
        hasFatalError = true;
        dismissProgressDialog();
        dismissConfirmCancelDialog();
        UIUtils.closeSoftKeyboard(getCurrentView());

        Log.e("Amazon.PurchaseActivity", e.toString());
        e.printStackTrace();

        if ("initiate_purchase_from_cart_v28".equals(sc.getMethod())) {
            // Cart initiation fails before any review view exists, so a blank placeholder view is
            // pushed to hold the error box.
            final View fakeViewForError = addFakeViewForErrorHandling();

            final AmazonErrorBox.AmazonErrorBoxActionListener retryPurchaseFromCart = new AmazonErrorBox.AmazonErrorBoxActionListener() {

                @Override
                public void onActionButtonClick(int which) {
                    // Removing the placeholder also resets the window background to transparent
                    // before the cart purchase and its metric are started again.
                    removeFakeViewForError(fakeViewForError);
                    // When onError is first called, the method is
                    // "initiate_purchase_from_cart_v28" and initiateCartPurchase
                    // was already called.
                    // Retry logic for this case is to call initiateCartPurchase
                    // again when the user
                    // presses the retry button on the error box.
                    purchaseController.initiateCartPurchase(PurchaseActivity.this);
                    startCheckOutMetric();
                }
            };

            AmazonErrorUtils.reportMShopServerError(this, retryPurchaseFromCart, fakeViewForError, e);
        }
        else
        if ("buy_asin_v28".equals(sc.getMethod())) {
            handleOneClickError(e);
        }
        else {
            boolean errorHandled = false;
            ViewAnimator viewAnimator = getViewAnimator();
            // Walks from the top child down to the first, and stops at the first OPLView that
            // returns true. Example: children [review, picker]; the picker returns false, the
            // review view returns true, so the review view handled it.
            for (int i = viewAnimator.getChildCount() - 1; i >= 0; i--) {
                View view = viewAnimator.getChildAt(i);
                if (view instanceof OPLView) {
                    OPLView oplView = (OPLView) view;
                    errorHandled = oplView.onPurchaseUpdateError(e, sc);
                    if (errorHandled) {
                        break;
                    }
                }
            }

            // Reached when no view returned true, including when no child is an OPLView; the
            // generic error box is shown on the current view.
            if (!errorHandled) {
                // If the purchase update error was not already handled by a panel,
                // then handle here.
                handlePurchaseConfirmError(e, getCurrentView());
                if (DEBUG) {
                    Log.d("AmazonActivity", "The error method " + sc.getMethod() + " not handled!");
                }
            }
        }
        // Both metrics are cancelled on every error; the isFinished guards make this do nothing
        // for one that already completed or never started.
        cancelPlaceOrderMetric();
        cancelCheckOutMetric();
    }

    private View addFakeViewForErrorHandling() {
        // The placeholder fills its parent, is pushed without animation, and the window background
        // is set to the default colour, so the error box has a backdrop.
        View viewForErrorHandling = new View(this);
        LinearLayout.LayoutParams lp =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        viewForErrorHandling.setLayoutParams(lp);
        pushView(viewForErrorHandling, false);
        getWindow().setBackgroundDrawableResource(R.color.background_default);
        return viewForErrorHandling;
    }

    private void removeFakeViewForError(final View fakeViewForError) {
        // Undoes addFakeViewForErrorHandling: a transparent window background, and the view
        // removed straight from the animator rather than through popView.
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getViewAnimator().removeView(fakeViewForError);
    }

    private void handleOneClickError(Exception e) {
        final View viewWithError = addFakeViewForErrorHandling();
        final Intent intent = getIntent();
        final String asin = intent.getStringExtra(ASIN);
        final String oneClickShippingSpeed = intent.getStringExtra(ONE_CLICK_SHIPPING_SPEED);

        // A retry of buyAsin is offered only when an ASIN was given and no shipping speed extra
        // was; every other case falls to handlePurchaseConfirmError, whose button opens the orders
        // screen.
        if (!Util.isEmpty(asin) && Util.isEmpty(oneClickShippingSpeed)) {
            // Buy with 1-Click (not cart purchase)
            AmazonErrorBox.AmazonErrorBoxActionListener retryBuyWithOneClick = new AmazonErrorBox.AmazonErrorBoxActionListener() {
                @Override
                public void onActionButtonClick(int which) {
                    removeFakeViewForError(viewWithError);
                    String offerId = intent.getStringExtra(OFFER_ID);
                    String listId = intent.getStringExtra(LIST_ID);
                    String listItemId = intent.getStringExtra(LIST_ITEM_ID);
                    String dealId = intent.getStringExtra(DEAL_ID);
                    String clickStreamOrigin = intent.getStringExtra(CLICK_STREAM_ORIGIN);

                    if (SSOUtil.isSSOSupported(PurchaseActivity.this) && SSOUtil.hasAmazonAccount()) {
                        // The retry passes null for the shipping speed, which this branch reaches
                        // only when that extra was empty or missing.
                        purchaseController.buyAsin(asin, offerId, listId, listItemId, dealId, null, clickStreamOrigin,
                                PurchaseActivity.this, new SignedMShopService());
                    }
                    else {
                        purchaseController.buyAsin(asin, offerId, listId, listItemId, dealId, null, clickStreamOrigin,
                                PurchaseActivity.this);
                    }
                }
            };

            AmazonErrorUtils.reportMShopServerError(this, retryBuyWithOneClick, viewWithError, e);
        }
        else {
            handlePurchaseConfirmError(e, viewWithError);
        }
    }

    /**
     * Reports a purchase error, offering to open the user's orders.
     *
     * @param e the error
     * @param viewWithError the view the error box is shown on
     */
    public void handlePurchaseConfirmError(Exception e, final View viewWithError) {
        String errorMsg;
        // During confirmation the server's message is used, with the unknown-state string when it
        // is empty; otherwise the message is derived from the exception.
        if (purchaseController.isPurchaseConfirmationServiceCall()) {
            errorMsg = UIUtils.getServerMessageForException(e);
            if (Util.isEmpty(errorMsg)) {
                errorMsg = getString(R.string.opl_order_status_error_state_unknown);
            }
        }
        else {
            errorMsg = UIUtils.getMessageForException(this, e);
        }

        AmazonErrorBox.AmazonErrorBoxActionListener viewYourOrders = new AmazonErrorBox.AmazonErrorBoxActionListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onActionButtonClick(int which) {
                // set button disabled until finish()
                viewWithError.setEnabled(false);
                // Opening the orders screen also finishes this activity, so the checkout is not
                // returned to.
                ActivityUtils.startYourOrdersActivity(PurchaseActivity.this);
                finish();
            }
        };

        // 4: generic error, 1: no network connection
        int errorType = NetInfo.hasNetworkConnection() ? 4 : 1;
        AmazonErrorUtils.reportError(this, errorType, viewYourOrders, viewWithError, errorMsg,
                getString(R.string.youraccount_your_orders));

        // The exception metric is logged only when the app's config flag enables it.
        if (ConfigUtils.isEnabledForApp(this, R.bool.config_reportErrorExceptionMetricsToPmet)) {
            ErrorExceptionMetricsObserver.logMetric(e);
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onRequiresUserLogin(final UserSubscriber.Callback callback) {
        // The checkout metric is cancelled because sign-in interrupts the load. The controller's
        // callback goes first to authenticateUser; the extra callback does nothing on success and
        // finishes the activity if sign-in is cancelled.
        cancelCheckOutMetric();
        authenticateUser(callback, new UserSubscriber.Callback() {
            @Override
            public void userSuccessfullySignedIn() { // NOPMD
            }

            @Override
            public void userCancelledSignIn() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 6 with RESULT_OK is handled: the first address in
        // CVSDReceivedResult.receivedAddresss is added as a shipping address.
        if (6 == requestCode && RESULT_OK == resultCode) {
            // Add the scanned address as a new shipping address
            getPurchaseController().addNewAddress(CVSDReceivedResult.receivedAddresss.get(0), PurchaseController.AddressType.SHIPPING, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the confirmation view is showing, leaving the screen finishes the activity.
        if (getCurrentView() instanceof OrderConfirmationView) {
            finish();
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Search is allowed only on the confirmation view; everywhere else returning false blocks
        // it.
        return (getCurrentView() instanceof OrderConfirmationView) ? super.onSearchRequested() : false;
    }

    @Override
    public boolean onSearchRequested(final String initialQuery, final boolean selectInitialQuery) {
        return (getCurrentView() instanceof OrderConfirmationView) ? super.onSearchRequested(initialQuery,
                selectInitialQuery) : false;
    }

    @Override
    public void pushView(final View view) {
        // Pushes from this activity animate by default.
        pushView(view, true);
    }

    @Override
    public void pushView(final View view, final boolean willAnimate) {
        // Lock the drawer on every view but the order confirmation.
        if (!(view instanceof OrderConfirmationView)) {
            getGNODrawer().lock(false);
        }
        else {
            getGNODrawer().unlock();
        }
        super.pushView(view, willAnimate);
    }
}
