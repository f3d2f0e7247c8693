/*
 * Shows one account order inside a scrolling view. The constructor inflates the order layout and
 * asks the owning ViewOrderActivity for the order, passing this view as the subscriber. The
 * activity then calls back onOrderReceived, which fills in the date, total, addresses, payment,
 * invoice and one OrderShipmentView per shipment; each shipment view in turn holds one
 * OrderShipmentItemView per item. Shipment buttons offer cancel or tracking depending on status,
 * and item rows open product or seller pages through the activity. onOrderCancelled swaps the
 * content for a confirmation layout and a new title, while errors and login requests are handed
 * back to the activity.
 */
package com.amazon.mShop.order;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.mShop.AmazonBrandedWebView;
import com.amazon.mShop.AmazonImageView;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.account.AccountOrderSubscriber;
import com.amazon.mShop.control.item.ClickStreamTag;
import com.amazon.mShop.control.item.ProductController;
import com.amazon.mShop.model.auth.UserSubscriber;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.ui.resources.AddressFormat;
import com.amazon.mShop.ui.resources.DateFormat;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.UIUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AccountOrder;
import com.amazon.rio.j2me.client.services.mShop.InvoiceInfo;
import com.amazon.rio.j2me.client.services.mShop.MerchantInfo;
import com.amazon.rio.j2me.client.services.mShop.PaymentPlan;
import com.amazon.rio.j2me.client.services.mShop.Shipment;
import com.amazon.rio.j2me.client.services.mShop.ShipmentItem;
import com.amazon.rio.j2me.client.services.mShop.ShippingOption;

import java.util.List;

/**
 * OrderView displays detailed information on an order.
 */
public class OrderView extends ScrollView implements TitleProvider, AccountOrderSubscriber {
    
    /**
     * Null until onOrderReceived stores it; the shipment button handlers read this field when they
     * are clicked, not when they are built.
     */
    private AccountOrder order;
    private final ViewOrderActivity mViewOrderActivity;
    /**
     * Kept so getOrderId can answer before the order has arrived or if retrieval never succeeds.
     */
    private String lastRequestedOrderId;
    /**
     * Returned by getTitle; it changes only in onOrderCancelled, which then asks the activity to
     * refresh it.
     */
    private String title = null;
    /**
     * One-shot flag; onOrderReceived clears it on the first delivery so a later delivery does not
     * push the cancel view again.
     */
    private boolean jumpToCancel;

    /**
     * Constructs a new OrderView, retrieving the order by ID via the specified controller.
     * @param activity The context in which this OrderView is executing.
     * @param orderID The order's ID.
     * @param jumpToCancel Jump to the Cancel view on load if this value is true.
     */
    public OrderView(ViewOrderActivity activity, String orderID, boolean jumpToCancel) {
        super(activity);
        mViewOrderActivity = activity;
        this.jumpToCancel = jumpToCancel;
        
        // Title defaults to the change/track order text until the order is cancelled
        title = getContext().getString(R.string.past_orders_summary_view_change_track_order);
        
        // Inflate the order view
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // Inflated with no parent and added as the only child, so every findViewById in
        // onOrderReceived searches this layout.
        View default_content = layoutInflater.inflate(R.layout.ya_view_order, null);
        addView(default_content);
        
        // Wait for the order to be retrieved by the activity
        lastRequestedOrderId = orderID;
        // Results come back through the AccountOrderSubscriber methods of this view:
        // onOrderReceived, onError or onRequiresUserLogin.
        mViewOrderActivity.getAccountOrder(orderID, this);
    }
    
    /**
     * @see com.amazon.mShop.TitleProvider.getTitle.
     */
    @Override
    public String getTitle() {
        return title;
    }
    
    /**
     * @return The ID of the order associated with this OrderView
     */
    public String getOrderId(){
        // Prefers the loaded order's ID and falls back to the requested one while loading.
        return order != null ? order.getOrderId() : lastRequestedOrderId;
    }
    
    /**
     * Called when the AccountOrder object is returned by service call
     * @param order returned from service call
     */
    @Override
    public void onOrderReceived(AccountOrder order) {
        this.order = order;
        final TextView order_date = (TextView) findViewById(R.id.ya_order_date);
        // The order number view is registered for the activity's context menu right after lookup;
        // onDetachedFromWindow unregisters it.
        final TextView order_number = (TextView) findViewById(R.id.ya_order_number);
        ((Activity) getContext()).registerForContextMenu(order_number);
     
        final TextView order_total = (TextView) findViewById(R.id.ya_order_total);
        final TextView ship_to = (TextView) findViewById(R.id.ya_ship_to);
        final TextView paymentPlanDesc = (TextView) findViewById(R.id.ya_payment_plan_desc);
        final TextView paymentPlanDesc2 = (TextView) findViewById(R.id.ya_payment_plan_desc2);
        final TextView bill_addr = (TextView) findViewById(R.id.ya_billing_address);
        final TextView gc_promo = (TextView) findViewById(R.id.ya_gc_promo_code);
        final com.amazon.mShop.opl.OrderSummaryView order_summary = (com.amazon.mShop.opl.OrderSummaryView) findViewById(R.id.ya_order_summary);
        final ViewGroup shipment_lines = (ViewGroup) findViewById(R.id.ya_order_shipments);
        // Clears shipment rows from an earlier delivery so a repeated onOrderReceived does not
        // duplicate them.
        shipment_lines.removeAllViews();
        
        // Update order view
        order_date.setText(DateFormat.formatDate(order.getOrderDate()));
        order_number.setText(order.getOrderId());
        
        // The total passes through the rupee-symbol helper in dark gray, like each item price
        // below.
        order_total.setText(UIUtils.tryToReplaceRupeeSymbol(
                mViewOrderActivity, order.getOrderTotal(), UIUtils.CharacterColor.DARK_GRAY));
        
        String oneLineFormatAddress = AddressFormat.formatAddress(order.getShippingAddress(), 0);
        String address;
        
        String addressName = order.getShippingAddress().getName();
        // A non-empty recipient name goes on its own first line: name "A" and address "B" give
        // "A\nB"; an empty name leaves just the address.
        if (!Util.isEmpty(addressName)) {
            address = addressName + '\n' + oneLineFormatAddress;
        } else {
            address = oneLineFormatAddress;
        }
        
        ship_to.setText(address);
        
        // Visibility is set in both branches so a later delivery without a recipient hides a name
        // shown earlier.
        final View recipientNameContainer = findViewById(R.id.ya_recipient_name_container);
        String recipientName = order.getRecipientName();
        if (!Util.isEmpty(recipientName)) {
            recipientNameContainer.setVisibility(View.VISIBLE); 
            TextView recipientNameText = (TextView) findViewById(R.id.ya_recipient_name);
            recipientNameText.setText(recipientName);
        }
        else {
            recipientNameContainer.setVisibility(View.GONE);
        }
        
        PaymentPlan pplan = order.getPaymentPlan();
        
        paymentPlanDesc.setText(pplan.getDesc());
        paymentPlanDesc2.setText(pplan.getDesc2());
        
        // A null billing address hides the whole billing group rather than showing an empty field.
        String formattedAddress = AddressFormat.formatAddress(order.getBillingAddress(), 0);
        if (formattedAddress == null) {
            findViewById(R.id.ya_billing_address_group).setVisibility(GONE);
        }
        bill_addr.setText(formattedAddress);
        
        PaymentPlan plan = order.getPaymentPlan();
        // The gift card amount is shown as is, or the "none" string when the plan has no amount.
        String gc_promo_code = plan.getGiftCardAmount();
        if (gc_promo_code == null) {
            gc_promo_code = getContext().getString(R.string.past_orders_details_gc_promo_code_none);
        }
        gc_promo.setText(gc_promo_code);
        order_summary.update(order.getOrderSummary());
        // Padding is in raw pixels, 8 on the left and right.
        order_summary.setPadding(8, 0, 8, 0);
        
        // Display Invoice information
        InvoiceInfo invoiceInfo = order.getInvoiceInfo();
        final View invoiceInfoGroup = findViewById(R.id.ya_invoice_information_group);
        if (invoiceInfo != null) {
            // This local title shadows the field, so the invoice heading does not change the
            // view's title.
            String title = getResources().getString(R.string.past_orders_details_invoice_title) + invoiceInfo.getTitle();
            String categoryName = getResources().getString(R.string.past_orders_details_invoice_category) + invoiceInfo.getCategoryName();
            ((TextView) invoiceInfoGroup.findViewById(R.id.ya_invoice_information_title)).setText(title);
            ((TextView) invoiceInfoGroup.findViewById(R.id.ya_invoice_information_category)).setText(categoryName);
            invoiceInfoGroup.setVisibility(View.VISIBLE);
        } else {
            invoiceInfoGroup.setVisibility(View.GONE);
        }
        
        // Update shipments
        final List<Shipment> shipments = order.getShipment();
        // Shipment labels count from 1, while the scroll index read from the intent is a
        // zero-based child index.
        int i = 1;
        for (Shipment shipment : shipments) {
            OrderShipmentView shipmentView = new OrderShipmentView(getContext(), shipment, i++);
            shipment_lines.addView(shipmentView);
        }
        
        // do cancel jump before this view is ever shown
        if (jumpToCancel) {
            // Cleared before the shipment count is checked, so an order with several shipments
            // drops the jump instead of retrying it.
            this.jumpToCancel = false;
            // Only go directly to cancel view if only 1 shipment
            if (shipments.size() == 1) {
                // The single shipment at index 0 is handed to the cancel view together with the
                // activity's order controller.
                final CancelItemsView cancel_view = new CancelItemsView(
                                                        mViewOrderActivity,
                                                        mViewOrderActivity.getAccountOrderController(),
                                                        order,
                                                        shipments.get(0));
                mViewOrderActivity.pushView(cancel_view);
            }
        } else {
        	// bring the view to certain shipment based on intent
        	final int scrollToShipmentIndex = mViewOrderActivity.getIntent().getIntExtra("order_to_view_scroll_to_shipment", -1);
        	// A missing extra gives -1, meaning no scroll; the upper bound keeps getChildAt inside
        	// range. With two shipments, index 1 scrolls to the second row and index 2 is ignored.
        	if (scrollToShipmentIndex > -1 && scrollToShipmentIndex < shipment_lines.getChildCount()) {
                // Deferred because view tops are only set after layout; the target y is the
                // container's top plus the row's top within it.
                Platform.Factory.getInstance().invokeLater(new Runnable() {
                    public void run() {
                        int scrollToY = shipment_lines.getTop() + shipment_lines.getChildAt(scrollToShipmentIndex).getTop();
                        scrollTo(0, scrollToY);
                    }
                });
        	}
        }
    }
    
    /**
     * Called when an order is successfully cancelled.
     */
    @Override
    public void onOrderCancelled() {
        // Drops the order layout entirely, so views looked up by onOrderReceived are no longer in
        // this view.
        removeAllViews();
        
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View content = layoutInflater.inflate(R.layout.ya_cancelled_order, null);
        
        // Update title
        title = getContext().getString(R.string.past_orders_cancel_order_cancelled_title);
        // updateTitle is called after the field changes so the activity picks up the cancelled
        // title.
        mViewOrderActivity.updateTitle(this);
        
        // Add continue buttons
        Button your_account_button = (Button) content.findViewById(R.id.ya_ya_button);
        Button continue_shopping_button = (Button) content.findViewById(R.id.ya_continue_button);
        
        your_account_button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes to the account screen and finishes this activity, whereas continue shopping
                // starts the home activity without finishing.
                ActivityUtils.startYourAccountActivity(mViewOrderActivity);
                mViewOrderActivity.finish();
            }
        });
        
        continue_shopping_button.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startHomeActivity(mViewOrderActivity);
            }
        });
        
        addView(content);
    }
    
    /**
     * Unregisters the order number from the context menu.
     */
    @Override
    protected void onDetachedFromWindow() {
        // The lookup can return null after onOrderCancelled has removed the order layout, hence
        // the check.
        View order_number = findViewById(R.id.ya_order_number);
        if(order_number != null){
            ((Activity) getContext()).unregisterForContextMenu(order_number);
        }
        super.onDetachedFromWindow();
    }
    
    @Override
    public void onError(Exception e, ServiceCall sc) {
          // Service errors are handled by the activity, not shown in this view.
          mViewOrderActivity.onError(e, sc);        
    }
    
    @Override
    public void onRequiresUserLogin(UserSubscriber.Callback callback) {
        // Login is delegated; the callback goes to the activity unchanged.
        mViewOrderActivity.onRequiresUserLogin(callback);
    }
    
    /**
     * One row per shipment: inflates the shipment layout, fills its header, action button and
     * delivery fields, then adds a row for each item.
     */
    private class OrderShipmentView extends LinearLayout {
        public OrderShipmentView(Context context, final Shipment shipment, int shipmentNumber) {
            super(context);
            
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            ViewGroup content = (ViewGroup) layoutInflater.inflate(R.layout.ya_view_order_shipment, null);
            TextView shipmentHeader = (TextView) content.findViewById(R.id.ya_shipment_label);
            Button trackCancelButton = (Button) content.findViewById(R.id.ya_track_cancel_button);
            ViewGroup itemLines = (ViewGroup) content.findViewById(R.id.ya_order_shipment_items);
            TextView shippingSpeed = (TextView) content.findViewById(R.id.ya_shipping_speed);
            TextView deliveryPromise = (TextView) content.findViewById(R.id.ya_delivery_promise);
            TextView deliveryTime = (TextView) content.findViewById(R.id.ya_delivery_time);
            TextView deliveryInstruction = (TextView) content.findViewById(R.id.ya_delivery_instruction);
            TextView shippingOption = (TextView) content.findViewById(R.id.ya_shipping_option);
            
            // The header string is formatted with the 1-based shipment number and the delivery
            // status.
            shipmentHeader.setText(context.getString(R.string.past_orders_details_shipment_header, shipmentNumber, shipment.getDeliveryStatus()));
           
            String status = shipment.getStatus();
            // Tracking needs both a tracking number and a ship method; either being null means
            // there is nothing to track.
            boolean isTrackable = shipment.getTrackingNumber() != null 
                                  && shipment.getShipMethod() != null;
            
            // Status picks the button: "Planned" offers cancel, "Shipped" with tracking data
            // offers tracking, and any other case removes the button from the layout. Status must
            // be non-null, since equals is called on it.
            if (status.equals("Planned")) {
                trackCancelButton.setText(context.getString(R.string.past_orders_details_need_to_cancel));
                trackCancelButton.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built at click time against the outer order field, so it uses whichever
                        // order was delivered last.
                        final CancelItemsView cancel_view = new CancelItemsView(
                        									    mViewOrderActivity,
                        									    mViewOrderActivity.getAccountOrderController(),
                        									    order,
                        									    shipment);
                        mViewOrderActivity.pushView(cancel_view);
                    }
                });
            } else if (status.equals("Shipped") 
                       && isTrackable) {
                trackCancelButton.setText(context.getString(R.string.past_orders_track_title));
                trackCancelButton.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tracking is requested from the activity with both the order and this
                        // shipment.
                        mViewOrderActivity.getShipmentTracking(order, shipment);
                    }
                });
            } else {
                content.removeView(trackCancelButton);
            }
            
            shippingSpeed.setText(shipment.getShippingSpeed().getShipSpeedText());
            deliveryPromise.setText(shipment.getShippingStatus());
            String timePref = shipment.getDeliveryTimePreference();
            // The time preference row appears only when the text is non-empty and is hidden
            // otherwise.
            if (!Util.isEmpty(timePref)) {
            	deliveryTime.setText(timePref);
            	deliveryTime.setVisibility(VISIBLE);
            } else {
            	deliveryTime.setVisibility(GONE);
            }
            
            String instruction = shipment.getDeliveryInstructionRemark();
            if (!Util.isEmpty(instruction)) {
            	// A non-empty remark gets the delivery-instructions label and a space in front,
            	// for example "<label> leave at door".
            	instruction = getContext().getString(R.string.opl_delivery_instructions_label) + " " + instruction;
            	deliveryInstruction.setText(instruction);
            	deliveryInstruction.setVisibility(VISIBLE);
            } else {
            	deliveryInstruction.setVisibility(GONE);
            }
            
            ShippingOption option = shipment.getShippingOption();
            shippingOption.setText(option.getShipSplitPreferenceText());
            
            List<ShipmentItem> items = shipment.getShipmentItem();
            // Item rows go into the shipment layout's item container, in the order the shipment
            // lists them.
            for (ShipmentItem item : items) {
                OrderShipmentItemView itemView = new OrderShipmentItemView(getContext(), item);
                itemLines.addView(itemView);
            }
            
            addView(content);
        }
    }

    /**
     * One row per shipment item, showing thumbnail, quantity, title, price and an optional seller
     * link, and opening the product page when tapped.
     */
    private class OrderShipmentItemView extends LinearLayout {
        public OrderShipmentItemView(Context context, final ShipmentItem item) {
            super(context);
            
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            View content = layoutInflater.inflate(R.layout.ya_view_order_shipment_item, null);
            // Fills the parent's width, wraps its height and carries a layout weight.
            content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 17.0f));
            
            TextView itemQty = (TextView) content.findViewById(R.id.ya_item_qty);
            TextView itemTitle = (TextView) content.findViewById(R.id.ya_item_title);
            TextView itemPrice = (TextView) content.findViewById(R.id.ya_item_price);
            final TextView merchantInfo = (TextView) content.findViewById(R.id.ya_item_merchant_info);

            final AmazonImageView imageView = (AmazonImageView) content.findViewById(R.id.amazon_image_view_thumbnail);
            String imageUrl = item.getImageUrl();
            // The thumbnail is fetched only for a non-empty URL, capped at the item row height in
            // pixels.
            if (!Util.isEmpty(imageUrl)) {    
                int maxImageDimen = getContext().getResources().getDimensionPixelSize(R.dimen.item_row_height);
                imageView.fetchImage(imageUrl, maxImageDimen);
            }

            // Joins the quantity label, a colon and a space with the count, so a quantity of 2
            // gives "<label>: 2".
            String quantity = getContext().getResources().getString(R.string.cart_quantity_label) + ": " + String.valueOf(item.getQuantity());
            itemQty.setText(quantity);
            itemTitle.setText(item.getTitle());
            itemPrice.setText(UIUtils.tryToReplaceRupeeSymbol(getContext(), item.getPrice(), UIUtils.CharacterColor.DARK_GRAY));
            MerchantInfo merchant = item.getMerchantInfo();
            if(merchant != null){
                final String sellerDetailsPageUrl = merchant.getSellerDetailsPageUrl();
                final String merchantName = merchant.getMerchantName();
                // The seller link appears only when both name and page URL are non-empty;
                // otherwise the merchant view keeps its layout visibility.
                if(!Util.isEmpty(merchantName) && !Util.isEmpty(sellerDetailsPageUrl)){
                    SpannableString ss = new SpannableString(merchantName);
                    // The clickable span covers the whole merchant name and opens the seller page
                    // in a branded web view titled with that name.
                    ss.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            mViewOrderActivity.pushView(new AmazonBrandedWebView(mViewOrderActivity, sellerDetailsPageUrl, merchantName));
                        }
                    }, 0, merchantName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    merchantInfo.setVisibility(VISIBLE);
                    merchantInfo.setText(ss);
                    // LinkMovementMethod is what lets the TextView pass taps on the span to its
                    // onClick.
                    merchantInfo.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            // Tapping the row opens the product page only when the item has a non-empty ASIN,
            // passing the thumbnail's current image bytes along.
            content.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String asin = item.getAsin();
                    String title = item.getTitle();
                    if (!Util.isEmpty(asin)) {
                        ClickStreamTag clickStream = new ClickStreamTag(mViewOrderActivity.getClickStreamOrigin());
                        mViewOrderActivity.forward(new ProductController(asin, clickStream, title, imageView.getImageByteArray()));
                        // The ref marker is logged only on the branch that forwards to the product
                        // page.
                        RefMarkerObserver.logRefMarker("ya_pastorders");
                    }
                }
            });
            
            addView(content);
        }
    }
}
