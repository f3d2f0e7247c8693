/*
 * Renders one deal slot from a layout XML: a header, a single deal row and an optional more-deals
 * button. onFinishInflate caches the child views, so both update methods must run after inflation.
 * updateSlotContent fills the header, picks a DealItemView type from the slot category, and shows
 * the more-deals button only when the slot reports more than one result. That button pushes a
 * DealResultsView for the slot. updateThumbnail refreshes only the deal image.
 */
package com.amazon.mShop.goldbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.net.RefMarkerObserver;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.DealSlot;

public class DealSlotView extends LinearLayout {

    private AmazonActivity mAmazonActivity;

    private TextView mHeaderTitle;

    private Button mMoreDeals;

    private ViewGroup mMoreDealsGroup;

    private DealItemView mDealItemView;

    private DealSlot mDealSlot;

    /**
     * The context must be an AmazonActivity; any other context makes this cast throw a
     * ClassCastException.
     */
    public DealSlotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAmazonActivity = (AmazonActivity) context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeaderTitle = (TextView) findViewById(R.id.deal_slot_header);
        mDealItemView = (DealItemView) findViewById(R.id.deal_item_row);
        mMoreDealsGroup = (ViewGroup) findViewById(R.id.more_deals_group);
        // The button is looked up inside the more-deals group, and the group itself is what gets
        // shown or hidden.
        mMoreDeals = (Button) mMoreDealsGroup.findViewById(R.id.more_deals);

    }

    public void updateThumbnail(DealSlot dealSlot) {
        mDealSlot = dealSlot;
        mDealItemView.updateThumbnail(mDealSlot.getDeal());
    }

    public void updateSlotContent(final DealSlot dealSlot) {
        mDealSlot = dealSlot;
        mHeaderTitle.setText(dealSlot.getSlotInfo().getDisplayName());
        // BD maps to TD_BD, LD to TD_LD and DD to TD_DOTD; a missing, empty or other category
        // leaves UNKNOWN.
        DealItemView.Type layoutType = DealItemView.Type.UNKNOWN;

        if (mDealSlot.getSlotInfo() != null
                && !Util.isEmpty(mDealSlot.getSlotInfo().getCategory())) {

            if ("BD".equals(mDealSlot.getSlotInfo().getCategory())) {
                layoutType = DealItemView.Type.TD_BD;
            } else if ("LD".equals(mDealSlot.getSlotInfo().getCategory())) {
                layoutType = DealItemView.Type.TD_LD;
            } else if ("DD".equals(mDealSlot.getSlotInfo().getCategory())) {
                layoutType = DealItemView.Type.TD_DOTD;
            }
        }

        mDealItemView.update(dealSlot.getDeal(), layoutType, null);
        // A result count of 1 hides the group, while a count of 2 or more shows it with text
        // formatted from the slot's display name.
        if (dealSlot.getSlotInfo().getResultCount() > 1) {
            mMoreDealsGroup.setVisibility(View.VISIBLE);

            String moreDealStr = getResources().getString(R.string.goldbox_more,
                    dealSlot.getSlotInfo().getDisplayName());
            mMoreDeals.setText(moreDealStr);

            mMoreDeals.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    String refMarker = null;

                    if ("BD".equals(dealSlot.getSlotInfo().getCategory())) {
                        refMarker = "td_morebd";
                    } else if ("LD".equals(dealSlot.getSlotInfo().getCategory())) {
                        refMarker = "td_moreld";
                    }

                    if (!Util.isEmpty(refMarker)) {
                        RefMarkerObserver.logRefMarker(refMarker);
                    }

                    // The pushed list uses the mDealSlot field, which holds the slot from the
                    // latest update call rather than the one this listener captured, and it starts
                    // with no refinement.
                    mAmazonActivity.pushView(new DealResultsView(mAmazonActivity, mDealSlot, null));
                }
            });
        } else {
            mMoreDealsGroup.setVisibility(View.GONE);
        }

    }

}
