/*
 * Shows one shipment on the review screen: an "x of y" header, one OrderItemView per item, and
 * four picker groups for shipping speed, delivery time, delivery instruction and shipping option.
 * The constructor wires each picker to push its editing view. update binds the shipment, reusing
 * existing item rows, and returns false when any item row or picker group it checks reports itself
 * not valid.
 */
package com.amazon.mShop.opl;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.Item;
import com.amazon.rio.j2me.client.services.mShop.KeyValuePair;
import com.amazon.rio.j2me.client.services.mShop.Order;
import com.amazon.rio.j2me.client.services.mShop.ShippingOption;
import com.amazon.rio.j2me.client.services.mShop.ShippingSpeed;

import java.util.List;

/**
 * Order view in Payment Review View
 */
public class OrderView extends LinearLayout {

    private final TextView headerText;

    private final ViewGroup itemsList;

    private final ViewGroup shippingSpeedGroup;
    private final ViewGroup deliveryTimeGroup;
    private final ViewGroup deliveryInstructionGroup;
    private final ViewGroup shippingOptionGroup;
    private final PurchaseActivity purchaseActivity;
    
    /**
     * Shipment last passed to update; each picker listener reads it at tap time, so it edits the
     * current order, not the one from construction.
     */
    private Order order;

    public OrderView(final PurchaseActivity purchaseActivity) {
        super(purchaseActivity);
        this.purchaseActivity = purchaseActivity;

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.opl_review_order_shipment, this, true);
        headerText = (TextView) findViewById(R.id.opl_shipment_header_text);
        itemsList = (ViewGroup) findViewById(R.id.opl_shipment_items_list);

        shippingSpeedGroup = (ViewGroup) findViewById(R.id.opl_shipping_speed_group);
        deliveryTimeGroup = (ViewGroup) findViewById(R.id.opl_delivery_time_group);
        deliveryInstructionGroup = (ViewGroup) findViewById(R.id.opl_delivery_instruction_group);
        shippingOptionGroup = (ViewGroup) findViewById(R.id.opl_shipping_option_group);

        shippingSpeedGroup.findViewById(R.id.opl_picker_text).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                purchaseActivity.pushView(new ShippingSpeedPickerView(purchaseActivity, order));
            }
        });

        deliveryTimeGroup.findViewById(R.id.opl_picker_text).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                purchaseActivity.pushView(new DeliveryTimePreferencePickerView(purchaseActivity, order));
            }
        });

        deliveryInstructionGroup.findViewById(R.id.opl_picker_text).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                purchaseActivity.pushView(new DeliveryInstructionRemarkView(purchaseActivity, order));
            }
        });

        shippingOptionGroup.findViewById(R.id.opl_picker_text).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                purchaseActivity.pushView(new ShippingOptionPickerView(purchaseActivity, order));
            }
        });
    }

    @SuppressWarnings("deprecation")
    public boolean update(Order order, int index, int orderCount) {
        this.order = order;
        PurchaseController controller = purchaseActivity.getPurchaseController();
        boolean updateValid = true;

        // An order with no items hides the header.
        if (Util.isEmpty(order.getItem())) {
            headerText.setVisibility(View.GONE);
        } else {
            headerText.setVisibility(View.VISIBLE);
            headerText.setText(getContext().getString(R.string.opl_review_order_shipment_x_of_y_header, index, orderCount));
        }

        List<Item> items = order.getItem();
        int newItems = items.size();
        int oldItems = itemsList.getChildCount();
        // Rows at existing positions are rebound; extra items get new rows. Example: 3 old rows
        // and 1 item rebinds row 0, then removes 2 rows starting at index 1.
        for (int i = 0; i < newItems; ++i) {
            if (i < oldItems) {
                OrderItemView orderView = (OrderItemView) itemsList.getChildAt(i);
                updateValid &= orderView.update(order, items.get(i));
            } else {
                OrderItemView orderView = new OrderItemView(purchaseActivity);
                updateValid &= orderView.update(order, items.get(i));
                itemsList.addView(orderView);
            }
        }
        if (oldItems > newItems) {
            itemsList.removeViews(newItems, oldItems - newItems);
        }

        String shippingSpeedSummaryText;
        ShippingSpeed shippingSpeed = controller.getOrderShippingSpeed(order);
        // With no speed, the summary is null and a 0 label id is passed with a header string id.
        if (shippingSpeed == null) {
            shippingSpeedSummaryText = null;
        } else {
            shippingSpeedSummaryText = ShippingSpeedPickerView.formatShippingSpeed(getContext(), shippingSpeed);
        }
        updateValid &= ReviewOrderView.updatePickerGroup(shippingSpeedGroup, 0, R.string.opl_shipping_options_select_speed_header, shippingSpeedSummaryText, controller.getOrderShippingSpeedEditStatus(order));

        String deliveryTimeSummaryText;
        KeyValuePair preference = controller.getOrderDeliveryTime(order);
        if (preference == null) {
            deliveryTimeSummaryText = null;
        } else {
            deliveryTimeSummaryText = preference.getValue();
        }
        updateValid &= ReviewOrderView.updatePickerGroup(deliveryTimeGroup, 0, R.string.opl_delivery_time_title, deliveryTimeSummaryText, controller.getOrderDeliveryTimeEditStatus(order));

        String deliveryInstruction = controller.getOrderDeliveryInstruction(order);
        // An empty or null instruction shows the "none" string instead.
        if (Util.isEmpty(deliveryInstruction)){
            deliveryInstruction = getContext().getString(R.string.opl_delivery_instructions_none);
        }
        // Unlike the other pickers, this call's result is not combined into updateValid.
        ReviewOrderView.updatePickerGroup(deliveryInstructionGroup, R.string.opl_delivery_instructions_label, 0, deliveryInstruction, controller.getOrderDeliveryInstructionEditStatus(order));

        ShippingOption shippingOption = controller.getOrderShippingOption(order);
        // With no shipping option, the summary is null.
        String shippingPreference = shippingOption == null ? null : shippingOption.getShipSplitPreferenceText();
        updateValid &= ReviewOrderView.updatePickerGroup(shippingOptionGroup, 0, R.string.opl_shipping_options_select_preference_header, shippingPreference, controller.getOrderShippingOptionEditStatus(order));

        return updateValid;
    }
}
