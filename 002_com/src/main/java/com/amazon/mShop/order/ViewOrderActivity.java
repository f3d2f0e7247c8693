/*
 * Shows the signed-in user's order history as a stack of views: an order summary list, single
 * orders and shipment tracking. The launching intent's extras pick the first view: an order to
 * cancel, an order to view, or the summary list, which also starts a summaries load. Every request
 * goes through one shared AccountOrderController with a finish-task callback and a loading
 * message, and replies come back through subscriber methods that build or update views. The last
 * period, tracking order and shipment are kept so that the error dialog's retry can reissue the
 * failed call, picked by its service method name. A context menu on ClickableTextView copies that
 * view's text to the clipboard.
 */
package com.amazon.mShop.order;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.TaskCallbackFactory;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.account.AccountOrderController;
import com.amazon.mShop.control.account.AccountOrderSubscriber;
import com.amazon.mShop.control.account.AccountOrderSummariesSubscriber;
import com.amazon.mShop.control.account.AccountOrderTrackingSubscriber;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.ui.ClickableTextView;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AccountOrder;
import com.amazon.rio.j2me.client.services.mShop.AccountOrderSummaries;
import com.amazon.rio.j2me.client.services.mShop.Shipment;
import com.amazon.rio.j2me.client.services.mShop.TrackingSummary;

import java.lang.ref.WeakReference;

/**
 * An {@link AmazonActivity} that shows a user's orders. It manages a stack of views: the order
 * summaries, single orders and shipment tracking.
 */
public class ViewOrderActivity extends AmazonActivity
        implements AccountOrderSummariesSubscriber, AccountOrderTrackingSubscriber {

    private static final String TAG = "Amazon.ViewOrderActivity";
    /**
     * Intent extra with an order ID to open in cancel mode; updatePage removes it after use, so it
     * acts only once.
     */
    static public final String ORDER_TO_CANCEL = "order_to_cancel";
    /**
     * Intent extra with an order ID to open without cancel mode; unlike the cancel extra it stays
     * in the intent.
     */
    static public final String ORDER_TO_VIEW = "order_to_view";
    static public final String ORDER_TO_VIEW_SCROLL_TO_SHIPMENT = "order_to_view_scroll_to_shipment";
    static public final String DEFAULT_ORDER_PERIOD = "";

    static public final int INVALID_SHIPMENT_INDEX = -1;

    /**
     * ID of the only item this activity adds to the context menu; onContextItemSelected compares
     * against it.
     */
    private static final int MENU_ID_COPY = Menu.FIRST;
    private TaskCallbackFactory taskCallbackFactory;
    /**
     * One controller serves every request; each setXxxSubscriber call decides who gets the next
     * reply of that kind.
     */
    private AccountOrderController accountOrderController;

    // Store the period to reload
    private String orderPeriodLoading;

    // Store last known shipment method and order, for refresh
    private AccountOrder trackingOrder;
    /**
     * Held weakly, so once the shipment has been collected onRetry skips the tracking retry
     * instead of reissuing it.
     */
    private WeakReference<Shipment> trackingOrderShipment;

    // Keep track of the OrderSummaryView
    private OrderSummaryView orderSummaryView;

    /**
     * Set only when a context menu is built for a ClickableTextView, and read by the copy action.
     */
    private ClickableTextView mSelectedView;

    public AccountOrderController getAccountOrderController() {
        return accountOrderController;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setClickStreamOrigin(ClickStreamTag.ORIGIN_ORDER.getTag());

        // The controller and factory must exist before updatePage, because its summary branch uses
        // both through loadAccountSummaries.
        accountOrderController = new AccountOrderController();
        taskCallbackFactory = new TaskCallbackFactory(this);

        setTitle(R.string.youraccount);
        setStopBehavior(3);

        updatePage();
    }

    @Override
    public void onNewIntent(final Intent intent) {
        // updatePage reads getIntent(), so without this it would keep seeing the original launch
        // intent's extras.
        setIntent(intent);

        // Refresh the page to determine what page to bring up for the new intent.
        updatePage();
    }

    /**
     * Update the page based on the current intent. Shows an {@link OrderView} in cancel mode if
     * the request is to cancel an order.
     */
    private void updatePage() {
        Intent intent = getIntent();
        final String orderToCancel = intent.getStringExtra(ORDER_TO_CANCEL);

        final String orderToView = intent.getStringExtra(ORDER_TO_VIEW);
        // A cancel request takes precedence when both extras are present.
        if (orderToCancel != null) {
            // Remove the cancel request from the intent so it is not handled again.
            intent.removeExtra(ORDER_TO_CANCEL);
            final OrderView orderView = new OrderView(this, orderToCancel, true);
            this.pushView(orderView);
        } else if (orderToView != null) {
            // There's already an order view open. Don't push another one.
            if (!(getCurrentView() instanceof OrderView)) {
                final OrderView orderView = new OrderView(this, orderToView, false);
                this.pushView(orderView);
            }
        } else {
            // The summary branch drops the whole view stack and starts fresh; the subscriber is
            // set before loading so the reply reaches onOrderSummariesReceived.
            removeAllViews();
            orderSummaryView = new OrderSummaryView(this);
            pushView(orderSummaryView);
            accountOrderController.setSummariesSubscriber(this);
            loadAccountSummaries(null);
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu aMenu, final View aView,
            final ContextMenu.ContextMenuInfo aMenuInfo) {
        if (aView instanceof ClickableTextView) {
            // Kept for onContextItemSelected, which gets only the menu item and not the view.
            mSelectedView = (ClickableTextView) aView;
            aMenu.setHeaderTitle(getResources().getString(R.string.please_select))
                    .add(0, MENU_ID_COPY, 0, R.string.copy);
        } else {
            super.onCreateContextMenu(aMenu, aView, aMenuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem aMenuItem) {
        boolean retValue;
        if (MENU_ID_COPY == aMenuItem.getItemId()) {
            try {
                // Fall back to the old clipboard API if the new one isn't available
                Class.forName("android.content.ClipboardManager");
                ClipData clip = ClipData.newPlainText(mSelectedView.getText(),
                        mSelectedView.getText());
                ClipboardManager clipboard =
                        (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(clip);
            } catch (ClassNotFoundException e) {
                android.text.ClipboardManager clipboard =
                        (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(mSelectedView.getText());
            } catch (NullPointerException e) {
                // A null selected view or clipboard service ends here; the item is still reported
                // as handled.
                UIUtils.info(this, R.string.ya_copy_order_number_failed);
            }
            retValue = true;
        } else {
            retValue = super.onContextItemSelected(aMenuItem);
        }

        return retValue;
    }

    /**
     * Loads the order summaries for all of the orders for the given period
     * @param order_period The order period to fetch order summaries for
     */
    public void loadAccountSummaries(String order_period) {
        TaskCallback callback =
                this.taskCallbackFactory.getFinishTaskCallback(this.accountOrderController,
                        this,
                        R.string.past_orders_summary_loading);
        // Stored before the request so that the reply handler and a retry both use the period that
        // was asked for.
        orderPeriodLoading = order_period;
        this.accountOrderController.getAccountOrderSummaries(order_period, callback);
    }

    /**
     * Load the details of a particular order
     *
     * @param orderID The order number to retrieve
     * @param subscriber The subscriber to notify with the order
     */
    public void getAccountOrder(String orderID, AccountOrderSubscriber subscriber) {
        // Each call replaces the previous order subscriber, so only the latest requester receives
        // the order.
        this.accountOrderController.setOrderSubscriber(subscriber);
        TaskCallback callback =
                this.taskCallbackFactory.getFinishTaskCallback(this.accountOrderController,
                        this,
                        R.string.past_orders_details_loading);
        this.accountOrderController.getOrder(orderID, callback);
    }

    /**
     * Get the tracking information for a particular shipment, as part of a larger AccountOrder
     * @param order The full order information
     * @param shipment The individual shipment to show the tracking information for
     */
    public void getShipmentTracking(AccountOrder order, Shipment shipment) {
        this.accountOrderController.setTrackingSubscriber(this);
        // Kept for onRetry and for building the tracking view when the reply arrives.
        trackingOrder = order;
        trackingOrderShipment = new WeakReference<Shipment>(shipment);
        TaskCallback callback =
                this.taskCallbackFactory.getFinishTaskCallback(this.accountOrderController,
                        this,
                        R.string.past_orders_track_loading);
        this.accountOrderController.getTrackingInfo(order, shipment, callback);
    }

    @Override
    public void onOrderSummariesReceived(AccountOrderSummaries orderSummaries) {

        // Covers replies that arrive while no summary view exists, for example after the activity
        // was opened straight into an order.
        if (orderSummaryView == null) {
            orderSummaryView = new OrderSummaryView(this);
            pushView(orderSummaryView);
        }

        // Hands over the period this load was started with, which may be null on the first load.
        orderSummaryView.onOrderSummariesReceived(orderSummaries, orderPeriodLoading);
        orderSummaryView.setDefaultFocus();
    }

    @Override
    public void onOrderSummaryChanged() {
        // Without a summary view there is nothing to reload, so the change is ignored.
        if (orderSummaryView != null) {
            orderSummaryView.reloadOrders();
        }
    }

    @Override
    public void onTrackingInfoReceived(TrackingSummary value) {
        // A new tracking view is pushed for each reply, built from the order saved in
        // getShipmentTracking.
        OrderTrackingView details = new OrderTrackingView(this, trackingOrder);
        details.onTrackingInfoRecieved(value);
        pushView(details);
    }

    @Override
    public void onError(Exception exception, ServiceCall serviceCall) {
        Log.e(TAG, exception.toString());
        // Captured now as a final local so that the button listener, which may run much later,
        // knows which call failed.
        final String errorMethod = serviceCall.getMethod();
        AmazonErrorBox.AmazonErrorBoxActionListener errorAction =
                new AmazonErrorBox.AmazonErrorBoxActionListener() {
            @Override
            public void onActionButtonClick(int mButtonId) {
                onRetry(errorMethod);
            }
        };
        // The error box is attached to the view on top of the stack.
        AmazonErrorUtils.reportMShopServerError(this, errorAction, getCurrentView(), exception);
    }

    private void onRetry(String errorMethod) {
        View currentView = getCurrentView();
        if (!Util.isEmpty(errorMethod)) {
            // Retries map service method names back to the requests that made them; an
            // order-detail failure is retried only while an OrderView is on top, and any other
            // name does nothing.
            if ("get_account_order_summary_v17".equals(errorMethod)) {
                loadAccountSummaries(orderPeriodLoading);
            } else if ("track_package_v1".equals(errorMethod)) {
                if (trackingOrderShipment.get() != null) {
                    getShipmentTracking(trackingOrder, trackingOrderShipment.get());
                }
            } else if ("view_account_order_v28".equals(errorMethod)
                    && currentView instanceof OrderView) {
                // The OrderView supplies both the order ID and itself as the subscriber, just as
                // on its first load.
                OrderView orderView = (OrderView) currentView;
                getAccountOrder(orderView.getOrderId(), orderView);
            }
        }
    }

    @Override
    public void onRequiresUserLogin(UserSubscriber.Callback callback) {
        // Both callbacks go to authenticateUser; a successful sign-in needs no action here, while
        // a cancelled one stops pending requests and closes the activity.
        this.authenticateUser(callback, new UserSubscriber.Callback() {
            @Override
            public void userSuccessfullySignedIn() {
                // Nothing to do
            }

            @Override
            public void userCancelledSignIn() {
                accountOrderController.cancel();
                finish();
            }
        });
    }
}
