package com.amazon.mShop.goldbox;

import android.view.View;
import android.view.ViewGroup;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.PagedItemAdapter;
import com.amazon.mShop.net.PageMetricsObserver;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.Deal;
import com.amazon.rio.j2me.client.services.mShop.DealSlot;

/**
 * Paged item adapter for deals
 */
public class DealResultsPagedItemAdapter extends PagedItemAdapter<Deal> {
	
	private final DealSlot mDealSlot;
	private DealImageLatencyObserver mLatencyObserver;
	
	public DealResultsPagedItemAdapter(AmazonActivity amazonActivity, int rowResId, DealSlot dealSlot) {
		super(amazonActivity, rowResId);
		mDealSlot = dealSlot;
	}


	/**
	 * Update the DealItemView based the Deal at that index
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Done before the row is bound, so the browser's current index follows the last requested
		// position.
		browser.setCurrentIndex(position);
		/*
		 * Reuse the recycled row if there is one, otherwise create a new row.
		 */
		DealItemView dealView;
		if (convertView == null) {
			dealView = (DealItemView) layoutInflater.inflate(rowResId, null);
		} else {
			dealView = (DealItemView) convertView;
		}

		// Update the row of data
		Deal deal = browser.getObjectAtIndex(position);
		DealItemView.Type type = DealItemView.Type.UNKNOWN;

		// Category "BD" maps to BD_DP and "LD" to LD_DP. Missing slot info or any other category
		// leaves UNKNOWN, which logs no ref marker on click.
		if(mDealSlot.getSlotInfo() != null && !Util.isEmpty(mDealSlot.getSlotInfo().getCategory())){
			if("BD".equals(mDealSlot.getSlotInfo().getCategory())) {
				type = DealItemView.Type.BD_DP;
			} else if ("LD".equals(mDealSlot.getSlotInfo().getCategory())){
				type = DealItemView.Type.LD_DP;
			}
		}
		
		// Only track the first four deal images for the page latency
		if(mLatencyObserver != null && position < DealImageLatencyObserver.PAGE_OOB_LATENCY_MEASUREMENT) {
			dealView.update(deal, type, mLatencyObserver);
		} else {
			dealView.update(deal, type, null);
		}
		return dealView;
	}

	/**
	 * Each call builds a new wrapper. Rows already bound keep the one they were given.
	 */
	public void setPageMetricsObserver(PageMetricsObserver pageMetricsObserver) {
		mLatencyObserver = new DealImageLatencyObserver(pageMetricsObserver);
	}

}
