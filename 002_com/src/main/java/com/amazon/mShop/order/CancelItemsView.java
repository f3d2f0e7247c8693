/*
 * Lets the user pick items of one shipment and a reason, then asks the AccountOrderController to
 * cancel them. If the controller reports that the order's shipping speed became invalid, the same
 * view is rebuilt as a list of speed buttons. Before each request the view registers itself as the
 * controller's cancel or shipping-speed subscriber, so results come back through onCancelComplete,
 * onShippingSpeedInvalidated, onShippingSpeedSaved, onError and onRequiresUserLogin. Each item row
 * adds its checkbox to the shared checkboxes list in shipment order, and checkedItems relies on
 * that order to map checkboxes back to ShipmentItems. A failed call shows an error box whose
 * action button repeats the request that failed.
 */
package com.amazon.mShop.order;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.TaskCallbackFactory;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.TaskCallback;
import com.amazon.mShop.control.account.AccountCancelItemSubscriber;
import com.amazon.mShop.control.account.AccountOrderController;
import com.amazon.mShop.control.account.AccountOrderShippingSpeedSubscriber;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.ui.resources.DateFormat;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AccountOrder;
import com.amazon.rio.j2me.client.services.mShop.CancelItemsResponse;
import com.amazon.rio.j2me.client.services.mShop.Shipment;
import com.amazon.rio.j2me.client.services.mShop.ShipmentItem;
import com.amazon.rio.j2me.client.services.mShop.ShippingSpeed;

import java.util.ArrayList;
import java.util.List;

/**
 * The view for cancelling items in a order.
 */
public class CancelItemsView extends ScrollView
                             implements AccountCancelItemSubscriber,
                                        AccountOrderShippingSpeedSubscriber,
                                        TitleProvider {

    private final AccountOrderController accountOrderController;
    private final AmazonActivity amazonActivity;

    /**
     * Order that the cancel and speed requests refer to; its id is sent when a new speed is
     * chosen.
     */
    private AccountOrder orderToModify;

    /**
     * Shipment whose items are listed; its item order must match the order of checkboxes.
     */
    private Shipment shipment;

    /**
     * Filled by each CancelItemItemView constructor, so index i is the checkbox of shipment item
     * i.
     */
    private final List<CheckBox> checkboxes;

    /**
     * Speed from the last button tapped; onError resends it, and it is cleared once the speed is
     * saved.
     */
    private ShippingSpeed lastSelectedShippingSpeed = null;

    // A CancelItemsView is a view for cancelling items of an order.
    // This can take two forms: Either a list of the items with reasons
    // for cancelling, or a list of shipping speeds.
    // The latter is used in the case where the shipping speed becomes
    // invalidated.
    public CancelItemsView(AmazonActivity amazonActivity,
                           AccountOrderController accountOrderController,
                           AccountOrder order,
                           Shipment shipment) {
        super(amazonActivity);
        this.accountOrderController = accountOrderController;
        this.amazonActivity = amazonActivity;
        this.shipment = shipment;
        this.orderToModify = order;

        Context context = getContext();

        checkboxes = new ArrayList<CheckBox>();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated without a parent; it is added to this ScrollView at the end of the constructor.
        View content = layoutInflater.inflate(R.layout.ya_cancel_items, null);
        TextView orderDate = (TextView)content.findViewById(R.id.ya_order_date);
        TextView orderNumber = (TextView)content.findViewById(R.id.ya_order_number);
        Spinner cancel_reason_spinner = (Spinner)content.findViewById(R.id.ya_cancel_reason_spinner);
        Button cancel_items_button = (Button)content.findViewById(R.id.ya_cancel_items_button);
        ViewGroup cancel_items_list = (ViewGroup)content.findViewById(R.id.ya_cancel_items_list);


        orderDate.setText(DateFormat.formatDate(order.getOrderDate()));
        orderNumber.setText(order.getOrderId());

        // The reason strings come from a resource array, and the spinner's selected string is sent
        // as the cancel reason.
        String[] reasons = context.getResources().getStringArray(R.array.past_orders_cancel_reasons);
        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item,
                reasons);
        reasonAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cancel_reason_spinner.setAdapter(reasonAdapter);

        List<ShipmentItem> items = shipment.getShipmentItem();
        // Building each row also registers its checkbox, so checkboxes ends up in the same order
        // as items.
        for (ShipmentItem item : items) {
            CancelItemItemView item_view = new CancelItemItemView(context, item);
            cancel_items_list.addView(item_view);
        }

        cancel_items_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                cancelCheckedItems();
            }
        });

        // The view holds only this inflated form until showShippingOptions replaces it.
        addView(content);
    }


    public String getTitle() {
        return getContext().getString(R.string.past_orders_cancel_title);
    }


    private void cancelCheckedItems() {
        // Get the items to cancel and the reason why
        List<ShipmentItem> checkedItems = checkedItems();
        // Nothing is sent when no box is checked; the user gets a notice instead.
        if (checkedItems.size() == 0) {
            UIUtils.info(amazonActivity, R.string.past_orders_cancel_no_items_to_cancel);
        } else {
            Spinner cancel_reason_spinner = (Spinner)findViewById(R.id.ya_cancel_reason_spinner);
            // The selected item is one of the reason strings, so the cast is on a value the
            // adapter itself supplies.
            String reason = (String)cancel_reason_spinner.getSelectedItem();
            cancelItems(orderToModify, checkedItems, reason, this);
        }
    }


    public void cancelItems(AccountOrder order,
                            List<ShipmentItem> items,
                            String reason,
                            AccountCancelItemSubscriber subscriber) {
        // The subscriber is set before the request so that the controller reports the result to
        // it.
        accountOrderController.setCancelSubscriber(subscriber);

        // The finish callback is built for the controller with the cancel title resource, which is
        // likely what is shown while the call runs.
        final TaskCallback taskCallback =
                new TaskCallbackFactory(amazonActivity)
                        .getFinishTaskCallback(accountOrderController,
                                               amazonActivity,
                                               R.string.past_orders_cancel_title);
        accountOrderController.cancelItem(order, items, reason, taskCallback);
    }

    /**
     * Works like cancelItems but registers a speed subscriber and uses the updating-order text.
     */
    public void setNewShippingSpeed(String orderId, ShippingSpeed speed, AccountOrderShippingSpeedSubscriber subscriber) {
        accountOrderController.setShippingSpeedSubscriber(subscriber);

        final TaskCallback taskCallback =
                new TaskCallbackFactory(amazonActivity)
                        .getFinishTaskCallback(accountOrderController,
                                               amazonActivity,
                                               R.string.past_orders_cancel_updating_order);

        accountOrderController.setShippingSpeed(orderId, speed, taskCallback);
    }

    /**
     * Get a list of items which are currently selected.
     *
     * @return List of {@link ShipmentItem ShipmentItem}
     *  of items which are currently selected.
     */
    private List<ShipmentItem> checkedItems() {

        List<ShipmentItem> items = new ArrayList<ShipmentItem>();

        List<ShipmentItem> shipmentItems = shipment.getShipmentItem();
        // Walks checkboxes by index and takes the shipment item at the same index; for example,
        // with three items and the second and third boxes checked, it returns items 1 and 2.
        int s = checkboxes.size();
        for (int i=0; i < s; i++) {
            CheckBox cb = checkboxes.get(i);
            if (cb.isChecked()) {
                items.add(shipmentItems.get(i));
            }
        }
        return items;
    }

    public void showShippingOptions(List<ShippingSpeed> shippingSpeeds) {
        // Removes the cancel form, so this view then shows only the speed buttons.
        removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        ViewGroup content = (ViewGroup)layoutInflater.inflate(R.layout.ya_new_shipping_speed, null);
        // One button is added per speed; an empty list leaves the inflated layout with no buttons.
        int shippingSpeedSize = shippingSpeeds.size();
        for (int i = 0; i < shippingSpeedSize; i++) {
            // Final so that each click listener captures its own speed.
            final ShippingSpeed speed = shippingSpeeds.get(i);
            Button button = new Button(amazonActivity);
            button.setText(speed.getShipSpeedText());
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Stored before the request so that onError can retry with this speed.
                    lastSelectedShippingSpeed = speed;
                    setNewShippingSpeed(orderToModify.getOrderId(), speed, CancelItemsView.this);
                }
            });
            content.addView(button);
        }
        addView(content);
    }


    ////////////////////////////////////////////
    ////// Account Cancel Item Subscriber //////
    ////////////////////////////////////////////

    public void onCancelComplete() {
        // Cancellation finished, so the view is closed.
        amazonActivity.popView();
    }


    /////////////////////////////////////////////////
    ////// Account Order Shipping Speed Subscriber //////
    /////////////////////////////////////////////////

    public void onShippingSpeedInvalidated(CancelItemsResponse cancelItemsResponse) {
        // The response carries the speeds that are still allowed, and they replace the cancel
        // form.
        List<ShippingSpeed> shippingSpeedsList = cancelItemsResponse.getShippingSpeed();
        showShippingOptions(shippingSpeedsList);
    }

    public void onShippingSpeedSaved() {
        // Cleared so that a later retry of the speed call does nothing once the speed has been
        // saved.
        lastSelectedShippingSpeed = null;
        amazonActivity.popView();
    }


    ///////////////////////////////////
    ///// Account Subscriber Errors ///
    ///////////////////////////////////

    public void onError(Exception exception, ServiceCall sc) {
        // The button action depends on which service method failed, and it repeats only that
        // request.
        final AmazonErrorBox.AmazonErrorBoxActionListener amazonErrorBoxListener =
                new AmazonErrorBox.AmazonErrorBoxActionListener() {
                    public void onActionButtonClick(int buttonId) {
                        String method = sc.getMethod();
                        if ("set_shipping_speed_v28".equals(method)) {
                            // Null before any speed button is tapped or after the speed is saved,
                            // and in that case the button does nothing.
                            if (lastSelectedShippingSpeed != null) {
                                setNewShippingSpeed(orderToModify.getOrderId(), lastSelectedShippingSpeed, CancelItemsView.this);
                            }
                        } else if ("cancel_items_v28".equals(method)) {
                            // The retry reads the checkboxes and spinner again, so it sends the
                            // selection as it is now.
                            cancelCheckedItems();
                        }
                    }
                };
        AmazonErrorUtils.reportMShopServerError(amazonActivity, amazonErrorBoxListener, this, exception);
    }

    public void onRequiresUserLogin(UserSubscriber.Callback callback) {

        // A successful sign-in needs no extra step here; if the user cancels sign-in, cancel is
        // called on the controller.
        amazonActivity.authenticateUser(callback, new UserSubscriber.Callback() {
            public void userSuccessfullySignedIn() {
            }

            public void userCancelledSignIn() {
                accountOrderController.cancel();
            }
        });
    }

    /////////////////////////////////////////////
    ////// Cancel Item Item View Class //////
    /////////////////////////////////////////////

    private class CancelItemItemView extends LinearLayout {

        /**
         * One row per shipment item: a checkbox, the title followed by a red price, and the
         * quantity.
         */
        public CancelItemItemView(Context context, ShipmentItem item) {
            super(context);

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View content =
                layoutInflater.inflate(R.layout.ya_cancel_items_item, this, true);
            CheckBox checkbox = (CheckBox)content.findViewById(R.id.ya_cancel_checkbox);
            TextView titleAndPrice = (TextView)content.findViewById(R.id.ya_item_title_and_price);
            TextView quantity = (TextView)content.findViewById(R.id.ya_item_quantity);

            // Appended in construction order, which is the shipment's item order, because the
            // outer constructor builds rows in that order.
            checkboxes.add(checkbox);

            // The trailing space separates the title from the price that is appended next.
            SpannableStringBuilder titleAndPriceSpanBuilder =
                new SpannableStringBuilder(item.getTitle() + " ");

            SpannableString priceSpan = new SpannableString(UIUtils.tryToReplaceRupeeSymbol(context, item.getPrice(), UIUtils.CharacterColor.RED));
            // The whole price text is drawn in the alert red color, from index 0 to its length.
            priceSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.cart_alert_red)),
                 0,
                 priceSpan.length(),
                 Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleAndPriceSpanBuilder.append(priceSpan);

            titleAndPrice.setText(titleAndPriceSpanBuilder);

            // The quantity is appended directly after the localized label text.
            quantity.setText(context.getString(R.string.past_orders_cancel_qty)
                             + String.valueOf(item.getQuantity()));

            // Tapping anywhere on the item group toggles its checkbox
            content.findViewById(R.id.ya_cancel_item_group).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The clicked view is the item group, so this lookup finds this row's own
                    // checkbox.
                    CheckBox checkbox = (CheckBox)view.findViewById(R.id.ya_cancel_checkbox);
                    checkbox.toggle();
                }
            });
        }
    }

}
