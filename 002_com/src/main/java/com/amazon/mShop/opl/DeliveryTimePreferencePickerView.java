package com.amazon.mShop.opl;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.opl.PurchaseController;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.KeyValuePair;
import com.amazon.rio.j2me.client.services.mShop.Order;
import com.amazon.rio.j2me.client.services.mShop.ShippingSpeed;

import java.util.List;

/**
 * Picks a delivery time preference for one order from the options of its current shipping speed.
 */
public class DeliveryTimePreferencePickerView extends PickerView<KeyValuePair>
        implements TitleProvider, OPLView {

    private final Order order;

    /**
     * Default and only Constructor. Initializes delivery time preference if the shipping speed is not null.
     * Updates the view with default value.
     *
     * @param purchaseActivity Current OPL Activity
     * @param order            Current Order
     */
    public DeliveryTimePreferencePickerView(final PurchaseActivity purchaseActivity, Order order) {
        // A single section with no header and no add link.
        super(purchaseActivity, new int[] {0}, new String[] {null});
        this.order = order;
        PurchaseController purchaseController = purchaseActivity.getPurchaseController();
        // With no controller or no shipping speed, the list is never filled and the picker stays
        // empty.
        if (purchaseController != null) {
            ShippingSpeed shippingSpeed = purchaseController.getOrderShippingSpeed(order);
            KeyValuePair defaultValue = purchaseController.getOrderDeliveryTime(order);
            if (shippingSpeed != null) {
                List<KeyValuePair> deliveryTimePreference = shippingSpeed.getDeliveryTimePreference();
                // The order's current delivery time is preselected.
                update(deliveryTimePreference, defaultValue, null);
            }
        }
    }

    /**
     * Returns a formatted string for the given item
     *
     * @param item   Formatted String to show
     * @return       Formatted string
     */
    @Override
    protected CharSequence formatItem(KeyValuePair item) {
        return item.getValue();
    }

    /**
     * Set the value for delivery time to selected item
     *
     * @param item               The chosen item
     * @param wasAlreadySelected Flag that indicates whether the selected item has changed
     */
    @Override
    protected void onItemClick(KeyValuePair item, boolean wasAlreadySelected) {
        // Applied on every click, even when the item was already selected, and no service call
        // check is made first.
        PurchaseController purchaseController = purchaseActivity.getPurchaseController();
        if (purchaseController != null) {
            purchaseController.setOrderDeliveryTime(order, item);
        }
    }

    /**
     * Return the title
     *
     * @return title
     */
    @Override
    public String getTitle() {
        return getContext().getString(R.string.opl_delivery_time_title);
    }

    /**
     * Return whether the purchase is updated
     *
     * @param isActiveScreen Flag that indicates whether this is the active screen
     *
     * @return               True
     */
    @Override
    public boolean onPurchaseUpdated(boolean isActiveScreen) {
        return true;
    }

    /**
     * Return false
     *
     * @param e         The thrown exception
     * @param sc        Service call in which the exception was thrown
     * @return          False
     */
    @Override
    public boolean onPurchaseUpdateError(Exception e, ServiceCall sc) {
        // No errors are handled here, so they reach other handlers.
        return false;
    }
}
