/*
 * Shows the shipping speeds of one order as a picker and sends the chosen speed to the purchase
 * controller of the hosting PurchaseActivity. The constructor lists the order's speeds, marks the
 * speed the controller currently holds and remembers it in lastSelectedShippingSpeed. A tap on a
 * different speed records it and sends it with the order's current shipping option. A failure of
 * that call shows an error box whose action button resends the recorded speed. formatShippingSpeed
 * builds each row's text and is static, so it can be called without a picker instance.
 */
package com.amazon.mShop.opl;

import android.content.Context;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.error.AmazonErrorBox;
import com.amazon.mShop.ui.resources.DateFormat;
import com.amazon.mShop.util.AmazonErrorUtils;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.Order;
import com.amazon.rio.j2me.client.services.mShop.ShippingSpeed;

import java.util.List;

/**
 * A view which shows a list of shipping speed for selection
 */
public class ShippingSpeedPickerView extends PickerView<ShippingSpeed>
        implements TitleProvider, OPLView {

    private final Order order;

    /**
     * Speed last sent to the controller, or the one the controller held at construction; the error
     * retry resends it.
     */
    private ShippingSpeed lastSelectedShippingSpeed = null;

    /**
     * Returns the speed text alone, or the speed text and an estimated-delivery line built from
     * the formatted range of earliest and latest dates.
     */
    public static String formatShippingSpeed(Context context, ShippingSpeed shippingSpeed) {
        String date = DateFormat.formatDateRange(shippingSpeed.getEarliestDate(), shippingSpeed.getLatestDate());

        // A null result from formatDateRange means no date line is added. Otherwise the text is
        // two lines: the ship speed text, a newline, then the localized estimated-delivery string
        // with the formatted date range filled in.
        return date != null
                ? shippingSpeed.getShipSpeedText() + '\n' + context.getString(R.string.shipping_speed_format_est_delivery, date)
                : shippingSpeed.getShipSpeedText();
    }

    public ShippingSpeedPickerView(final PurchaseActivity purchaseActivity, final Order order) {
        super(purchaseActivity, new int[] {0}, new String[] {null});
        this.order = order;
        // The controller's current speed is fetched once for marking the row and again for the
        // retry field, so both hold what the controller returns at this point.
        update(getShippingSpeed(), getSeletectedShippingSpeed(), null);
        lastSelectedShippingSpeed = getSeletectedShippingSpeed();
    }

    private List<ShippingSpeed> getShippingSpeed() {
        return order.getShippingSpeed();
    }

    private ShippingSpeed getSeletectedShippingSpeed() {
        return purchaseActivity.getPurchaseController().getOrderShippingSpeed(order);
    }

    @Override
    protected CharSequence formatItem(ShippingSpeed shippingSpeed) {
        return formatShippingSpeed(getContext(), shippingSpeed);
    }

    @Override
    protected void onItemClick(ShippingSpeed shippingSpeed, boolean alreadySelected) {
        // Taps are ignored while the controller has a service call running, so a second update is
        // not started while one is pending.
        if (!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
            // Tapping the speed that is already marked only leaves the picker.
            if (alreadySelected) {
                purchaseActivity.popView();
            } else {
                // Stored before the request so that onPurchaseUpdateError can resend it.
                lastSelectedShippingSpeed = shippingSpeed;
                // The current shipping option is read back from the controller, so only the speed
                // changes.
                purchaseActivity.getPurchaseController().setShippingSpeedAndOption(order,
                        shippingSpeed,
                        purchaseActivity.getPurchaseController().getOrderShippingOption(order),
                        purchaseActivity);
            }
        }
    }

    @Override
    public String getTitle() {
        return getContext().getString(R.string.opl_shipping_options_select_speed_header);
    }

    // OPLView

    @Override
    public boolean onPurchaseUpdated(boolean isActiveScreen) {
        // No work is needed on a successful update, whatever isActiveScreen is.
        return true;
    }

    @Override
    public boolean onPurchaseUpdateError(Exception exception, ServiceCall sc) {
        boolean retVal = false;
        // Errors from other service methods are not handled here, and retVal stays false for them.
        if ("set_order_shipping_speed_v28".equals(sc.getMethod())) {
            final AmazonErrorBox.AmazonErrorBoxActionListener amazonErrorBoxListener =
                    new AmazonErrorBox.AmazonErrorBoxActionListener() {
                        @Override
                        public void onActionButtonClick(int buttonId) {
                            // If another call is running when the button is pressed, the retry is
                            // skipped; otherwise the recorded speed is sent with the current
                            // option.
                            if (!purchaseActivity.getPurchaseController().hasServiceCallRunning()) {
                                purchaseActivity.getPurchaseController().setShippingSpeedAndOption(order,
                                        lastSelectedShippingSpeed,
                                        purchaseActivity.getPurchaseController().getOrderShippingOption(order),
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
