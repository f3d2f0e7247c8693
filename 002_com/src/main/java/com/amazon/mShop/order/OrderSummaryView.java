package com.amazon.mShop.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.ui.resources.DateFormat;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.AccountOrderPeriod;
import com.amazon.rio.j2me.client.services.mShop.AccountOrderSummaries;
import com.amazon.rio.j2me.client.services.mShop.AccountOrderSummary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A View that shows a list of orders as summaries
 */
public class OrderSummaryView extends ScrollView implements TitleProvider, 
                                                            AdapterView.OnItemSelectedListener {

    /**
     * Hosting activity; it loads summaries for a period and is the base that order detail views
     * are pushed onto.
     */
    private final ViewOrderActivity viewOrderActivity;
    private final Spinner order_period_spinner;
    private final ViewGroup summarySublistList;
    /**
     * Null until the first response arrives. It then holds the period key of the data on screen,
     * not the display string.
     */
    private String current_order_period;
    /**
     * Set only when the spinner adapter is built. Its indices match spinner positions because both
     * come from the same list in the same order.
     */
    private List<AccountOrderPeriod> order_periods;
    private final TextView no_orders_text;

    /**
     * Creates a new OrderSummaryView
     *
     * @param viewOrderActivity the activity hosting this view
     */
    public OrderSummaryView(ViewOrderActivity viewOrderActivity) {
        super(viewOrderActivity);
        this.viewOrderActivity = viewOrderActivity;
        final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        final View content = layoutInflater.inflate(R.layout.ya_order_summaries_list, null);
        order_period_spinner = (Spinner) content.findViewById(R.id.ya_order_period_spinner);
        summarySublistList = (ViewGroup) content.findViewById(R.id.ya_summaries_sublist_list);
        no_orders_text = (TextView) content.findViewById(R.id.ya_no_orders_text);
        addView(content);
    }

    /**
     * Sets the focus on the order period selector spinner
     */
    public void setDefaultFocus() {
        if (order_period_spinner != null) {
            order_period_spinner.requestFocus();
        } else {
            requestFocus();
        }
    }

    /**
     * Gets the action bar title for the Order Summary view
     *
     * @return the action bar title for the Order Summary view
     */
    public String getTitle() {
        return getContext().getString(R.string.youraccount_your_orders);
    }

    /**
     * Refreshes this view with the data associated with current_order_period
     * If this is the first time loading data, populates the order period list
     */
    public void reloadOrders() {
        // Before any response this passes a null period. The first response then decides which
        // period is shown.
        viewOrderActivity.getAccountOrderController().
            getAccountOrderSummaries(current_order_period, null);
    }

    /**
     * Redraws the Order Summary View with the provided data
     *
     * @param orderSummaries data for the Order View
     * @param order_period the currently selected order period
     */
    public void onOrderSummariesReceived(
            AccountOrderSummaries orderSummaries, String order_period) 
    {
        // Stored before the spinner setup below, because the selection loop matches period keys
        // against it.
        current_order_period = order_period;
        // Setup the drop down if not done yet
        if (order_period_spinner.getAdapter() == null) {
            order_periods = orderSummaries.getAccountOrderPeriod();
            String[] periods = new String[order_periods.size()];
            int selection = 0;
            for (int i = 0; i < order_periods.size(); i++) {
                AccountOrderPeriod p = order_periods.get(i);
                periods[i] = p.getPeriod();
                // Entries show getPeriod() but are matched on getPeriodKey(). With no current
                // period, or no match, the selection stays at 0.
                if (current_order_period != null &&
                        current_order_period.equals(p.getPeriodKey())) {
                    selection = i;
                }
            }
            // Building the adapter can fire onItemSelected for the initial selection. The guard
            // there keeps that call from starting another load.
            order_period_spinner.setOnItemSelectedListener(this);

            final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), 
                android.R.layout.simple_spinner_item, periods);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            order_period_spinner.setAdapter(adapter);
            order_period_spinner.setSelection(selection);
        }

        // Add the data
        summarySublistList.removeAllViews();
        List<AccountOrderSummary> summaries = orderSummaries.getAccountOrderSummary();
        int summaryCount = summaries.size();
        // This text is hidden again in onItemSelected, just before a new period is requested, and
        // whenever orders are received.
        if (summaryCount == 0) {
            no_orders_text.setVisibility(View.VISIBLE);
        } else {
            no_orders_text.setVisibility(View.GONE);
            List<AccountOrderSummary> needsAttentionSummarySublist =
                new ArrayList<AccountOrderSummary>();
            List<AccountOrderSummary> openSummarySublist = new ArrayList<AccountOrderSummary>();
            List<AccountOrderSummary> completeSummarySublist = new ArrayList<AccountOrderSummary>();

            // Sort the orders by status into buckets
            for (AccountOrderSummary summary : summaries) {
                if (summary.getStatus().equals("needsAttention")) {
                    needsAttentionSummarySublist.add(summary);
                } else if (summary.getStatus().equals("complete")) {
                    completeSummarySublist.add(summary);
                } else {
                    // Every status other than the two above lands here, including "open" and any
                    // unknown value.
                    openSummarySublist.add(summary);
                }
            }

            // Create a View for each status bucket, if it's non-empty
            if (!needsAttentionSummarySublist.isEmpty()) {
                OrderSummarySublistView orderSummarySublist =
                    new OrderSummarySublistView(getContext(),
                        "needsAttention",
                        needsAttentionSummarySublist);
                summarySublistList.addView(orderSummarySublist);
            }
            if (!openSummarySublist.isEmpty()) {
                OrderSummarySublistView orderSummarySublist =
                    new OrderSummarySublistView(getContext(), "open", openSummarySublist);
                summarySublistList.addView(orderSummarySublist);
            }
            if (!completeSummarySublist.isEmpty()) {
                OrderSummarySublistView orderSummarySublist = new OrderSummarySublistView(
                        getContext(), "complete", completeSummarySublist);
                summarySublistList.addView(orderSummarySublist);
            }
        }
    }

    public void onItemSelected(AdapterView<?> parent, final View v, int position, final long id) {
        AccountOrderPeriod selected_period = order_periods.get(position);
        String period = selected_period.getPeriodKey();
        // The load is skipped at position 0 while no period is known yet, since the data on screen
        // already is the default period. It is also skipped when the key equals the current one.
        // This stops the spinner's own initial callback from reloading in a loop.
        if (!(position == 0 && current_order_period == null) &&
                !period.equals(current_order_period)) {
            // Hidden before the request so a stale "no orders" message does not sit over the next
            // result.
            no_orders_text.setVisibility(View.GONE);
            viewOrderActivity.loadAccountSummaries(period);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing.
    }

    /**
     * Subview for one item line in an order summary
     */
    private class OrderItemLineView extends LinearLayout {
        public OrderItemLineView(Context context, String title) {
            super(context);
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            final View content = layoutInflater.inflate(R.layout.ya_order_summary_item_line, null);
            final TextView itemTitle = (TextView) content.findViewById(R.id.ya_item_title);
            itemTitle.setText(title);
            addView(content);
        }
    }

    /**
     * Subview for an individual order in an order summary section
     */
    private class IndividualOrderSummaryView extends LinearLayout {
        public IndividualOrderSummaryView(Context context, 
                                          final AccountOrderSummary accountOrderSummary, 
                                          boolean showFinalSeparator) 
        {
            super(context);
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            final ViewGroup content = (ViewGroup) layoutInflater.inflate(
                    R.layout.ya_order_summary, null);

            final TextView orderDate = (TextView) content.findViewById(R.id.ya_order_date);
            final TextView recipient = (TextView) content.findViewById(R.id.ya_recipient);
            final ViewGroup itemLines = (ViewGroup) content.findViewById(
                    R.id.ya_order_summary_item_lines);
            final Button viewOrderButton = (Button) content.findViewById(R.id.ya_view_order_button);
            final View separator = content.findViewById(R.id.ya_order_summary_separator);

            // Fill in Views
            orderDate.setText(DateFormat.formatDate(accountOrderSummary.getOrderDate()));
            recipient.setText(accountOrderSummary.getRecipient());
            final List<String> items = accountOrderSummary.getAccountOrderItems();
            // Add an item line view for every item in this order
            for (String item : items) {
                OrderItemLineView orderItemLine = new OrderItemLineView(getContext(), item);
                itemLines.addView(orderItemLine);
            }
            // If the order is open, set status to Change/Track, otherwise Track
            if (accountOrderSummary.getStatus().equals("open")) {
                viewOrderButton.setText(R.string.past_orders_summary_view_change_track_order);
            } else {
                viewOrderButton.setText(R.string.past_orders_summary_view_track_order);
            }
            // Set up button to go to this order's view
            viewOrderButton.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    final OrderView orderView = new OrderView(viewOrderActivity, 
                            accountOrderSummary.getOrderId(), false);
                    viewOrderActivity.pushView(orderView);
                }
            });
            // Don't show the bottom divider if this is the final order in a sublist
            if (!showFinalSeparator) {
                // The separator is removed from the layout rather than hidden, so it takes no
                // space.
                content.removeView(separator);
            }
            addView(content);
        }
    }

    /**
     * Subview for a list of orders with the same status
     */
    private class OrderSummarySublistView extends LinearLayout {
        public OrderSummarySublistView(Context context, 
                                       String status, 
                                       List<AccountOrderSummary> orderSummaries) 
        {
            super(context);
            final LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            final ViewGroup content = (ViewGroup) layoutInflater.inflate(
                    R.layout.ya_order_summary_sublist, null);

            // Set status header string
            final TextView statusView = (TextView) content.findViewById(
                    R.id.ya_summary_sublist_header);
            String sectionTitle;
            // Any status other than "complete" or "needsAttention" gets the open header.
            if (status.equals("complete")) {
                sectionTitle = getContext().getString(
                        R.string.past_orders_summary_order_status_complete);
            } else if (status.equals("needsAttention")) {
                sectionTitle = getContext().getString(
                        R.string.past_orders_summary_order_status_needs_attention);
            } else {
                sectionTitle = getContext().getString(R.string.past_orders_summary_order_status_open);
            }
            statusView.setText(sectionTitle);

            // If empty, leave out the orders part
            if (!Util.isEmpty(orderSummaries)) {
                Iterator<AccountOrderSummary> iterator = orderSummaries.iterator();
                // Create an order summary view for each order, telling it whether to
                // show the final line separator based on if hasNext().
                while (iterator.hasNext()) {
                    // next() runs before hasNext() because Java evaluates arguments left to right,
                    // so the flag is false only for the last order. For example, with 3 orders,
                    // separators appear under the 1st and 2nd.
                    IndividualOrderSummaryView orderSummaryView =
                        new IndividualOrderSummaryView(getContext(), iterator.next(),
                                iterator.hasNext());
                    content.addView(orderSummaryView);
                }
            }
            addView(content);
        }
    }
}
