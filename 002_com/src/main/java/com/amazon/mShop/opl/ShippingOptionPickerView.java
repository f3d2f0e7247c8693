/*
 * Shows the shipping options of one order as a picker and sends the user's choice to the purchase
 * controller of the hosting PurchaseActivity. The constructor fills the list from the order and
 * marks the option the controller currently holds. Tapping a different option records it in
 * lastSelectedShippingOption and sends it together with the order's current shipping speed. If
 * that request fails for the speed-and-option service method, the error box's action button
 * resends the recorded option, so the field has to be set before the request goes out.
 */
package com.amazon.mShop.opl;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.Order;
import com.amazon.rio.j2me.client.services.mShop.ShippingOption;

import java.util.List;

/**
 * A view which shows a list of shipping options for selection
 */
public class ShippingOptionPickerView extends PickerView<ShippingOption>
        implements TitleProvider, OPLView {

    private final Order order;

    /**
     * Option last sent to the controller, or the one the controller held at construction; the
     * retry in onPurchaseUpdateError resends it.
     */
    private ShippingOption lastSelectedShippingOption = null;

    public ShippingOptionPickerView(final PurchaseActivity purchaseActivity, final Order order) {
        super(purchaseActivity, new int[] {0}, new String[] {null});
        this.order = order;
        // Read before update so that a retry has a target even if the user never taps an item.
        lastSelectedShippingOption = getSeletectedShippingOption();
        update(getShippingOption(), lastSelectedShippingOption, null);
    }

    private List<ShippingOption> getShippingOption() {
        return order.getShippingOption();
    }

    private ShippingOption getSeletectedShippingOption() {
        return purchaseActivity.getPurchaseController().getOrderShippingOption(order);
    }

    @Override
    protected CharSequence formatItem(ShippingOption shippingOption) {
        return shippingOption.getShipSplitPreferenceText();
    }

    @Override
    protected void onItemClick(ShippingOption shippingOption, boolean alreadySelected) {
        // Taps are ignored while the controller has a service call running, so a second update is
        // not started while one is pending.
        if (!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
            // Tapping the option that is already marked changes nothing and just leaves the
            // picker.
            if (alreadySelected) {
                purchaseActivity.popView();
            } else {
                // Recorded before the request so that the error handler can resend it if the call
                // fails.
                lastSelectedShippingOption = shippingOption;
                // Only the option changes: the speed is read back from the controller, so the
                // order keeps its current speed.
                purchaseActivity.getPurchaseController().setShippingSpeedAndOption(order,
                        purchaseActivity.getPurchaseController().getOrderShippingSpeed(order),
                        shippingOption, purchaseActivity);
            }
        }
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.opl_shipping_options_select_preference_header);
    }

    // OPLView

    @Override
    public boolean onPurchaseUpdated(boolean isActiveScreen) {
        // Nothing is done on a successful update, whatever isActiveScreen is.
        return true;
    }

    @Override
    public boolean onPurchaseUpdateError(Exception exception, ServiceCall sc) {
        boolean retVal = false;
        // Only failures of this one service method are handled here; any other method leaves
        // retVal false.
        if ("set_order_shipping_speed_v28".equals(sc.getMethod())) {
            final AmazonErrorBox.AmazonErrorBoxActionListener amazonErrorBoxListener =
                    new AmazonErrorBox.AmazonErrorBoxActionListener() {
                        @Override
                        public void onActionButtonClick(int buttonId) {
                            // The retry is skipped if another call is already running when the
                            // button is pressed; it pairs the current speed with the recorded
                            // option.
                            if (!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
                                purchaseActivity.getPurchaseController().setShippingSpeedAndOption(order,
                                        purchaseActivity.getPurchaseController().getOrderShippingSpeed(order),
                                        lastSelectedShippingOption,
                                        purchaseActivity);
                            }
                        }
                    };
            AmazonErrorUtils.reportMShopServerError(purchaseActivity, amazonErrorBoxListener, this, exception);
            // True tells the caller that the error has been reported by this view.
            retVal = true;
        }
        return retVal;
    }
}
