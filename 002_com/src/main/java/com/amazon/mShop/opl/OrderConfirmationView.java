/*
 * Builds the post-purchase confirmation screen inside a ScrollView. The constructor stores the
 * purchasing activity, the outcome and the request id. initView then inflates one layout and runs
 * a fixed series of update steps that wire buttons, pick visibilities and fill in order or
 * shipment details from the given order ids and AccountOrder. A recommendation shoveler may be
 * requested asynchronously, and this view receives the reply as its own
 * GetShovelersResponseListener, applying it through the platform's invokeLater. A banner ad shows
 * only in portrait and is rechecked on each configuration change while the view is attached.
 */
package com.amazon.mShop.opl;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdSize;
import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.control.ServiceController;
import com.amazon.mShop.customclientfields.CustomClientFields;
import com.amazon.mShop.gno.GNODebugSettingsActivity;
import com.amazon.mShop.home.HomeShovelerView;
import com.amazon.mShop.mobileads.AdsHelper;
import com.amazon.mShop.mobileads.MobileAdsLayout;
import com.amazon.mShop.model.auth.User;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.platform.Platform;
import com.amazon.mShop.ui.resources.AddressFormat;
import com.amazon.mShop.util.ActivityUtils;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.MShopPushNotificationUtils;
import com.amazon.mShop.util.MenuUtil;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.ServiceCall;
import com.amazon.rio.j2me.client.services.mShop.AccountOrder;
import com.amazon.rio.j2me.client.services.mShop.GetShovelersRequest;
import com.amazon.rio.j2me.client.services.mShop.GetShovelersResponse;
import com.amazon.rio.j2me.client.services.mShop.GetShovelersResponseListener;
import com.amazon.rio.j2me.client.services.mShop.HomeShoveler;
import com.amazon.rio.j2me.client.services.mShop.Shipment;

import java.util.List;

/**
 * Thank you page
 */
public class OrderConfirmationView extends ScrollView implements TitleProvider, AmazonActivity.OnConfigurationChangedListener, GetShovelersResponseListener {
    /**
     * Used as the context for inflation, config checks and activity launches, as the target of
     * finish() in most click handlers, and as the registry for configuration listeners.
     */
    private final PurchaseActivity mPurchaseActivity;
    /**
     * Kept only so getTitle can choose between the thank-you and problem titles after
     * construction.
     */
    private final boolean mSuccessful;
    /**
     * Created only when ads are enabled; otherwise it stays null and the banner container is
     * hidden instead.
     */
    private MobileAdsLayout mMobileAd;
    /**
     * Assigned on every path through updateAds, which setAdVisibility relies on since it touches
     * this container unconditionally.
     */
    private LinearLayout mMobileAdLayout;
    /**
     * Hidden by default in the layout's terms and shown only from the ad failure callback.
     */
    private ImageView mBackupMobileAd;
    /**
     * Shared between updateShoveler and the three service callbacks, which change its visibility
     * after the request finishes.
     */
    private HomeShovelerView mShoveler;
    private static final String TYP_SHOVELER_SELECTION = "checkout-thank-you";
    /**
     * Passed both to the custom header fields before the shoveler request and to the shoveler
     * update when results arrive.
     */
    private final String mRequestId;

    public OrderConfirmationView(final PurchaseActivity purchaseActivity,
            final boolean successful,
            final List<String> orderIds,
            final AccountOrder order, final String requestId) {
        super(purchaseActivity);
        mPurchaseActivity = purchaseActivity;
        mSuccessful = successful;
        // These assignments must precede initView: updateShoveler can call loadShoveler, which
        // reads mRequestId, and several steps read mPurchaseActivity, so moving them later would
        // hand null to those steps.
        mRequestId = requestId;
        initView(purchaseActivity, successful, orderIds, order);
    }

    public void initView(final PurchaseActivity purchaseActivity,
            final boolean successful, final List<String> orderIds,
            final AccountOrder order) {
        LayoutInflater layoutInflater = LayoutInflater.from(purchaseActivity);
        // Inflated with no parent, so every lookup below runs on the detached tree before it is
        // added to this ScrollView at the end.
        View view = layoutInflater.inflate(R.layout.opl_order_confirmation, null);
        // May start the network request for the shoveler before the view is attached; the reply is
        // applied later through invokeLater.
        updateShoveler(view);
        updateAds(view);
        updateOrderStatusView(successful, view);
        updateCancelButton(orderIds, view);
        updateTrackButton(view);
        updateNotificationBlock(view);
        updateContinueButton(view);
        // Runs last and may hide the whole detail group even after earlier steps, depending on the
        // outcome, ids and shipments.
        updateOrderDetailedInfo(successful, orderIds, order, view);
        addView(view);

        // Stretches the single child to the viewport height when the content is shorter than the
        // screen.
        setFillViewport(true);
        requestFocus();
    }

    /**
     * Unlike the track and cancel handlers, this one opens home without finishing the purchase
     * activity.
     */
    private void updateContinueButton(final View view) {
        final Button button = (Button) view.findViewById(R.id.opl_continue_shopping_button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startHomeActivity(mPurchaseActivity);
            }
        });
    }

    private void updateTrackButton(final View view) {
        final TextView button = (TextView) view.findViewById(R.id.opl_track_your_orders);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startYourOrdersActivity(mPurchaseActivity);
                mPurchaseActivity.finish();
            }
        });
    }

    /**
     * The button works only for exactly one order id. For example, ["A"] opens the orders screen
     * for "A" with "order_to_cancel", while an empty list or ["A","B"] hides it. The isEmpty check
     * runs first, so size() is only read after it passes.
     */
    private void updateCancelButton(final List<String> orderIds, final View view) {
        final Button cancelButton = (Button) view.findViewById(R.id.opl_cancel_order_button);
        if (!Util.isEmpty(orderIds) && orderIds.size() == 1) {
            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.startYourOrdersActivity(mPurchaseActivity, orderIds.get(0), "order_to_cancel", null, -1);
                    mPurchaseActivity.finish();
                }
            });
        } else {
            // Hide the cancel button if there are no orders or multiple orders
            cancelButton.setVisibility(View.GONE);
        }
    }

    /**
     * Exactly one of the success and failure blocks ends up visible, decided by the same flag.
     */
    private void updateOrderStatusView(final boolean successful, final View view) {
        final View orderSuccess = view.findViewById(R.id.opl_order_successful);
        final int successVisibility = successful ? View.VISIBLE : View.GONE;
        orderSuccess.setVisibility(successVisibility);

        final View orderFailure = view.findViewById(R.id.opl_order_unsuccessful);
        final int failureVisibility = !successful ? View.VISIBLE : View.GONE;
        orderFailure.setVisibility(failureVisibility);
    }

    private void updateShoveler(View view) {
    	 mShoveler = (HomeShovelerView) view.findViewById(R.id.opl_order_confirmation_shoveler);
         mShoveler.setHomeCarouselArg("typ_c0_%1$d");

         // When the config flag is off, no request is made, so none of the listener callbacks will
         // touch the shoveler.
         if (ConfigUtils.isEnabled(mPurchaseActivity, R.string.config_hasShovelerInThankYouPage)) {
             loadShoveler();
         } else {
    		 mShoveler.setVisibility(View.GONE);
    	 }
    }

    /**
     * When push is unavailable or the marketplace is unsupported, the block and separator keep
     * whatever visibility the layout gives them.
     */
    private void updateNotificationBlock(View view) {
        if (MShopPushNotificationUtils.isPushNotificationAvailable() &&
            MShopPushNotificationUtils.isMarketplaceSupportsNotification()) {
            View separator = view.findViewById(R.id.notifications_setting_separator);
            LinearLayout notificationSettingBlock = (LinearLayout)view.findViewById(R.id.notifications_setting_block);
            TextView title = (TextView)notificationSettingBlock.findViewById(R.id.notifications_setting_title);
            TextView explanation = (TextView)notificationSettingBlock.findViewById(R.id.notifications_setting_explanation);
            title.setText(R.string.notification_turn_on_shipment_notifications);
            explanation.setText(R.string.notification_shipment_notifications_explanation);
            notificationSettingBlock.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ActivityUtils.startNotificationSettingActivity(mPurchaseActivity, "shipment");
                    RefMarkerObserver.logRefMarker("pn_setting_ty");
                }
            });
            // The data store key joins a fixed prefix with the user's full name, so the hide flag
            // is kept per name.
            String userIdentify = User.getUser().getFullName();
            int visibility;
            // A true flag hides the block and its separator together; anything else shows both.
            if (Platform.Factory.getInstance().getDataStore().getBoolean("notShowNotificationSettingAtThankyouPage_"+ userIdentify)) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }

            notificationSettingBlock.setVisibility(visibility);
            separator.setVisibility(visibility);
        }
    }

    /**
     * setAdVisibility is called only after mMobileAdLayout is assigned, because it reads that
     * field.
     */
    private void updateAds(View view) {
        mBackupMobileAd = (ImageView) view.findViewById(R.id.ad_backup_image);
        mMobileAdLayout = (LinearLayout) view.findViewById(R.id.opl_order_confirmation_mobileads_banner);

        if (AdsHelper.isAdsEnabled()) {
            mMobileAd = new MobileAdsLayout(mPurchaseActivity, AdSize.SIZE_300x50);
            mMobileAdLayout.addView(mMobileAd);
            setAdVisibility(mPurchaseActivity.getResources().getConfiguration());
            mMobileAd.loadForOrientation(new MobileAdsLayout.MobileAdsDefaultListener() {
                @Override
                public void onAdFailedToLoad(final AdLayout adView, final AdError err) {
                    // On load failure a backup image takes the ad's place, and tapping it opens
                    // the email gift card page.
                    mBackupMobileAd.setVisibility(View.VISIBLE);
                    mBackupMobileAd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            MenuUtil.gotoEmailGiftCardPage(mPurchaseActivity);
                        }
                    });
                }
            }, "THANK_YOU_BOTTOM", 1);
        } else {
            mMobileAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hidden on failure or when there are no ids; otherwise the id count picks the path. For
     * example, a success with three ids goes to updateMultipleOrders, and the AccountOrder is not
     * used on that path.
     */
    private void updateOrderDetailedInfo(final boolean successful, final List<String> orderIds, final AccountOrder order, final View view) {
        final View orderDetailInfoGroup = view.findViewById(R.id.opl_order_detail_info_group);
        if (!successful || Util.isEmpty(orderIds)) {
            orderDetailInfoGroup.setVisibility(View.GONE);
        } else {
            orderDetailInfoGroup.setVisibility(View.VISIBLE);

            if (orderIds.size() == 1) {
                updateSingleOrder(orderIds, order, view);
            } else if (orderIds.size() > 1) {
                updateMultipleOrders(orderIds, view);
            }
        }
    }

    /**
     * Hides the single-order detail, the order number and the shipments sub-header, then appends
     * one button per order id in list order to the shared container.
     */
    private void updateMultipleOrders(final List<String> orderIds, final View view) {
        final View orderDetailInfo = view.findViewById(R.id.opl_order_detail_info);
        final TextView orderNum = (TextView) view.findViewById(R.id.opl_order_num);
        final LinearLayout multiOrdersShipmentsLayout = (LinearLayout) view.findViewById(R.id.opl_order_multiple_items);
        final TextView orderMultiShippmentsGroupLabel = (TextView) view.findViewById(R.id.opl_shippments_sub_header);

        // set visibility
        orderDetailInfo.setVisibility(View.GONE);
        orderNum.setVisibility(View.GONE);
        multiOrdersShipmentsLayout.setVisibility(View.VISIBLE);
        orderMultiShippmentsGroupLabel.setVisibility(View.GONE);

        // add broken up order widgets
        for (int i = 0; i < orderIds.size(); i++) {
            final String orderId = orderIds.get(i);
            // Index and total feed the "x of y" header; index 0 of 3 is shown as 1 of 3.
            final View orderItemView = getOrderItemView(orderId, orderIds.size(), i);
            multiOrdersShipmentsLayout.addView(orderItemView);
        }
    }

    /**
     * Writes the order number text, then dispatches on the shipment count of the one order.
     */
    private void updateSingleOrder(final List<String> orderIds, final AccountOrder order, final View view) {
        // orderIds will always be size 1 because this is being called from updateOrderDetailedInfo
        final TextView orderNum = (TextView) view.findViewById(R.id.opl_order_num);
        orderNum.setText(getResources().getString(R.string.past_orders_order_number) + " " + orderIds.get(0));

        if (order != null && !Util.isEmpty(order.getShipment())) {
            // determine whether there are multiple shipments or just one
            int shipmentSize = order.getShipment().size();
            if (shipmentSize == 1) {
                updateSingleShipment(orderIds, order, view);
            } else if (shipmentSize > 1) {
                updateMultipleShipments(orderIds, order, shipmentSize, view);
            }
        } else {
            // in the event that there is no order or no shipments exist, hide the group
            view.findViewById(R.id.opl_order_detail_info_group).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the shared container with one button per shipment and hides the orders sub-header,
     * which is the opposite label from the one updateMultipleOrders hides.
     */
    private void updateMultipleShipments(final List<String> orderIds, final AccountOrder order, final int shipmentSize, final View view) {
        final View orderDetailInfo = view.findViewById(R.id.opl_order_detail_info);
        final LinearLayout multiOrdersShipmentsLayout = (LinearLayout) view.findViewById(R.id.opl_order_multiple_items);
        final TextView orderMultiOrdersGroupLabel = (TextView) view.findViewById(R.id.opl_orders_sub_header);

        // set visibility
        orderDetailInfo.setVisibility(View.GONE);
        multiOrdersShipmentsLayout.setVisibility(View.VISIBLE);
        orderMultiOrdersGroupLabel.setVisibility(View.GONE);

        for (int i = 0; i < shipmentSize; i++) {
            Shipment shipment = (Shipment) order.getShipment().get(i);
            // Every shipment button refers to the same single order id; only the index differs.
            final String orderId = orderIds.get(0);
            final View orderItemView = getShipmentItemView(shipment, orderId, shipmentSize, i);
            multiOrdersShipmentsLayout.addView(orderItemView);
        }
    }

    /**
     * Fills the single detail slot from the first shipment: its trimmed delivery status, its speed
     * text and the order's formatted shipping address.
     */
    private void updateSingleShipment(final List<String> orderIds, final AccountOrder order, final View view) {

        final View orderDetailInfoSlot = view.findViewById(R.id.opl_order_detail_info_slot);
        final TextView orderDeliveryEstimate = (TextView) view.findViewById(R.id.opl_order_delivery_estimate);
        final TextView orderShippingSpeed = (TextView) view.findViewById(R.id.opl_order_shipping_speed);
        final TextView orderShipTo = (TextView) view.findViewById(R.id.opl_order_ship_to);

        orderDetailInfoSlot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order with shipment position 0, matching the single shipment shown.
                ActivityUtils.startYourOrdersActivity(mPurchaseActivity, orderIds.get(0), "order_to_view", 0, null, true, -1);
                mPurchaseActivity.finish();
            }
        });

        String estimatedText = ((Shipment) order.getShipment().get(0)).getDeliveryStatus().trim();
        orderDeliveryEstimate.setText(estimatedText);

        String shipSpeedText = ((Shipment) order.getShipment().get(0)).getShippingSpeed().getShipSpeedText();
        // An empty speed text hides the whole speed group rather than showing a blank row.
        if (!Util.isEmpty(shipSpeedText)) {
            orderShippingSpeed.setText(shipSpeedText);
        } else {
            view.findViewById(R.id.opl_order_shipping_speed_group).setVisibility(View.GONE);
        }

        String address = AddressFormat.formatAddress(order.getShippingAddress(), 1);
        orderShipTo.setText(address);
    }

    /**
     * Builds one order button. For index 0, total 3 and id "X", the text is the header resource
     * formatted with 1 and 3, then a newline and "#X", with bold running from the first occurrence
     * of "X" to the end.
     */
    private View getOrderItemView(final String orderId, final int total, final int index) {
        final LayoutInflater layoutInflater = LayoutInflater.from(mPurchaseActivity);
        final View orderItemView = layoutInflater.inflate(R.layout.opl_order_confirmation_item_selection, null);
        final Button orderItemBtn = (Button) orderItemView.findViewById(R.id.opl_order_confirmation_item_button);
        final String fullText = getResources().getString(R.string.opl_confirmation_order_x_of_y_header, index + 1, total) + "\n#" + orderId;

        final SpannableString sp = new SpannableString(fullText);
        sp.setSpan(new StyleSpan(Typeface.BOLD), fullText.indexOf(orderId), fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        orderItemBtn.setText(sp);
        orderItemBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.startYourOrdersActivity(mPurchaseActivity, orderId, "order_to_view", null, -1);
                mPurchaseActivity.finish();
            }
        });
        return orderItemView;
    }

    /**
     * Builds one shipment button labelled with index+1 of total. A non-empty trimmed delivery
     * status becomes a bold second line, while an empty one leaves only the label.
     */
    private View getShipmentItemView(Shipment shipment, final String orderId, int total, final int index) {
        final LayoutInflater layoutInflater = LayoutInflater.from(mPurchaseActivity);
        final View shipmentItemView = layoutInflater.inflate(R.layout.opl_order_confirmation_item_selection, null);
        final Button shipmentItemBtn = (Button) shipmentItemView.findViewById(R.id.opl_order_confirmation_item_button);
        final String shipmentItemLabelText = getResources().getString(R.string.opl_review_order_shipment_x_of_y_header, index + 1, total);
        final String deliveryStatus = shipment.getDeliveryStatus().trim();

        // set shipment item text with delivery status
        if (!Util.isEmpty(deliveryStatus)) {
            final String fullText = shipmentItemLabelText + "\n" + deliveryStatus;
            SpannableString sp = new SpannableString(fullText);
            sp.setSpan(new StyleSpan(Typeface.BOLD), fullText.indexOf(deliveryStatus), fullText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shipmentItemBtn.setText(sp);
        } else {
            shipmentItemBtn.setText(shipmentItemLabelText);
        }

        shipmentItemBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // index is captured so the orders screen opens at this shipment's position within
                // the order.
                ActivityUtils.startYourOrdersActivity(mPurchaseActivity, orderId, "order_to_view", index, null, true, -1);
                mPurchaseActivity.finish();
            }
        });

        return shipmentItemView;
    }
    
    /**
     * Sets the custom headers before issuing the call, and registers this view as the listener, so
     * the reply arrives through completed, cancelled or error.
     */
    private void loadShoveler() {
        final GetShovelersRequest request = new GetShovelersRequest();
        request.setShovelerSelection(TYP_SHOVELER_SELECTION);
        CustomClientFields.setCustomHeaderFields("get_shovelers_v34", true, mRequestId);
        ServiceController.getMShopService().getShovelers(request, this);
    }

    /**
     * Returns null whenever the new GNO mode is on; otherwise the title follows the success flag
     * given at construction.
     */
    @Override
    public String getTitle() {
        if (GNODebugSettingsActivity.useNewGNO()) {
            return null;
        }
        else {
            return getContext().getString(mSuccessful ? R.string.opl_confirmation_thank_you_title
                    : R.string.opl_confirmation_order_problem_title);
        }
    }

    /**
     * Only called while registered, which is between onAttachedToWindow and onDetachedFromWindow.
     */
    @Override
    public void handleConfigurationChanged(final Configuration newConfig) {
        setAdVisibility(newConfig);
    }

    /**
     * Rechecks the ads flag so rotating to portrait never reveals the banner when ads are off; any
     * non-portrait orientation hides it.
     */
    private void setAdVisibility(final Configuration config) {
        if (AdsHelper.isAdsEnabled() && Configuration.ORIENTATION_PORTRAIT == config.orientation) {
            mMobileAdLayout.setVisibility(View.VISIBLE);
        } else {
            mMobileAdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Paired with the unregister call on detach, so the activity stops calling back into this
        // view once it leaves the window.
        mPurchaseActivity.registerConfigChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mPurchaseActivity.unregisterConfigChangedListener(this);
    }
    
    @Override
    public void completed(GetShovelersResponse value, ServiceCall sc) {
        // Copied into a final local so the deferred runnable can read it.
        final GetShovelersResponse gsr = value;
        Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
        	public void run() {
        		// Only the first shoveler in the response is displayed; a null response, null or
        		// empty list, or null first entry hides the shoveler instead.
        		if (gsr != null && gsr.getShovelers() != null && !gsr.getShovelers().isEmpty()
		                && gsr.getShovelers().get(0) != null) {
        		mShoveler.setVisibility(View.VISIBLE);
	            HomeShoveler shoveler = (HomeShoveler) gsr.getShovelers().get(0);
	            mShoveler.update(shoveler, null, null, mRequestId);
        	} else {
        		mShoveler.setVisibility(View.GONE);
        	}
        }
        });
    }

    @Override
    public void cancelled(ServiceCall call) {
    	// Cancel and error take the same deferred path: stop the shoveler and hide it so no empty
    	// carousel remains.
    	Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
        	public void run() {
    			mShoveler.cancel();
    			mShoveler.setVisibility(View.GONE);
    		}
    	});
    }

    @Override
    public void error(Exception exception, ServiceCall call) {
    	// Same handling as cancellation; the exception itself is not inspected.
    	Platform.Factory.getInstance().invokeLater(new Runnable() {
            @Override
        	public void run() {
    			mShoveler.cancel();
    			mShoveler.setVisibility(View.GONE);
            }
   		});
    }    
}
