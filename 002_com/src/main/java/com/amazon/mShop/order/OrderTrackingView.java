/*
 * Shows the shipment tracking for one order. The constructor inflates an empty tracking layout,
 * and onTrackingInfoRecieved later finds its fields, fills them from a TrackingSummary and appends
 * one line per package status update. The order number and tracking number fields are registered
 * for the host activity's context menu when data arrives, and onDetachedFromWindow unregisters
 * them. Calling onTrackingInfoRecieved twice appends the update lines a second time, because
 * track_lines is never cleared.
 */
package com.amazon.mShop.order;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.ui.resources.DateFormat;
import com.amazon.rio.j2me.client.services.mShop.AccountOrder;
import com.amazon.rio.j2me.client.services.mShop.PackageStatus;
import com.amazon.rio.j2me.client.services.mShop.ShipmentInfo;
import com.amazon.rio.j2me.client.services.mShop.TrackingSummary;

import java.util.List;

/**
 * A View that shows the detailed tracking status of an order
 */
public class OrderTrackingView extends ScrollView implements TitleProvider {

    /**
     * Used only for its order id, which fills the order number field.
     */
    private final AccountOrder order;

    /**
     * Creates a new OrderTrackingView
     *
     * @param amazonActivity the activity hosting this view
     * @param order the order being tracked
     */
    public OrderTrackingView(AmazonActivity amazonActivity, AccountOrder order) {
        super(amazonActivity);
        this.order = order;
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        // The layout is inflated without a parent, so it gets its layout parameters from addView,
        // not from the parent it would otherwise have been inflated against.
        final View content = layoutInflater.inflate(R.layout.ya_track_shipment, null);
        addView(content);
    }

    /**
     * Gets the action bar title for the Tracking view
     *
     * @return the action bar title for the Tracking view
     */
    public String getTitle() {
         return getContext().getString(R.string.ya_shipment_tracking);
    }

    /**
     * Called for when tracking info is recieved, binds the data to the view
     *
     * @param tracking data for the tracking view
     */
    public void onTrackingInfoRecieved(TrackingSummary tracking) {
        // These lookups search this ScrollView's own tree, which only holds the content added in
        // the constructor, so this method must run after construction.
        final TextView order_number = (TextView) findViewById(R.id.ya_order_number);
        ((Activity)getContext()).registerForContextMenu(order_number);
        final TextView ship_date = (TextView) findViewById(R.id.ya_shipment_date);
        final TextView destination = (TextView) findViewById(R.id.ya_destination);
        final TextView ship_carrier = (TextView) findViewById(R.id.ya_ship_carrier);
        final TextView tracking_number = (TextView) findViewById(R.id.ya_tracking_number);
        ((Activity)getContext()).registerForContextMenu(tracking_number);
        final TextView status = (TextView) findViewById(R.id.ya_status);
        final TextView arrival_date = (TextView) findViewById(R.id.ya_arrival_date);
        final ViewGroup track_lines = (ViewGroup) findViewById(R.id.ya_track_shipment_lines);

        // When shipment info is null, every header field keeps the layout's contents, including
        // the order number, but the package status lines below are still added.
        ShipmentInfo info = tracking.getShipmentInfo();
        if (info != null) {
            order_number.setText(order.getOrderId());
            ship_date.setText(DateFormat.formatDate(info.getShipmentDate()));
            destination.setText(info.getDestination());
            ship_carrier.setText(info.getShipMethod());
            tracking_number.setText(info.getTrackingNumber());
            status.setText(info.getStatus());
            // The arrival date is boxed and is only unboxed here when present; a shipment still
            // in transit may not have one yet.
            if (info.getArrivalDate() != null) {
                arrival_date.setText(DateFormat.formatDate(info.getArrivalDate().intValue()));
            }
        }

        // Each PackageStatus becomes one TrackingUpdateView, appended in list order; an empty list
        // adds no lines.
        List<PackageStatus> trackingUpdates = tracking.getPackageStatus();
        int updateCount = trackingUpdates.size();
        for (int i = 0; i < updateCount; i++) {
            final PackageStatus update = trackingUpdates.get(i);
            final TrackingUpdateView updateView = new TrackingUpdateView(getContext(), update);
            track_lines.addView(updateView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Looks each field up again by id, so unregistering happens for every field found, even if
        // no tracking info ever arrived to register it.
        View orderNumber = findViewById(R.id.ya_order_number);
        if (orderNumber != null) {
            ((Activity)getContext()).unregisterForContextMenu(findViewById(R.id.ya_order_number));
        }
        View trackingNumber = findViewById(R.id.ya_tracking_number);
        if (trackingNumber != null) {
            ((Activity)getContext()).unregisterForContextMenu(
                    findViewById(R.id.ya_tracking_number));
        }
        // The superclass detach runs only after both context menu registrations are undone.
        super.onDetachedFromWindow();
    }

    /**
     * Subview for one status line in a tracking summary
     */
    private class TrackingUpdateView extends LinearLayout {
        /**
         * Copies the update's date, time, location and message as received; unlike the shipment
         * dates, date and time are not passed through DateFormat.
         */
        public TrackingUpdateView(Context context, PackageStatus update) {
            super(context);
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            final View content = layoutInflater.inflate(R.layout.ya_track_shipment_line, null);

            final TextView date = (TextView) content.findViewById(R.id.ya_date);
            final TextView time = (TextView) content.findViewById(R.id.ya_time);
            final TextView location = (TextView) content.findViewById(R.id.ya_location);
            final TextView status = (TextView) content.findViewById(R.id.ya_tracking_status);

            date.setText(update.getUpdateDate());
            time.setText(update.getUpdateTime());
            location.setText(update.getLocation());
            status.setText(update.getMessage());

            addView(content);
        }
    }
}
