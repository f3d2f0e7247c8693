/*
 * Activity that picks the deals root view from its launching intent and the app config. Both
 * onCreate and onNewIntent run navigateToView. A lightning deal type opens a results view, scoped
 * to a category when one is passed. Otherwise a lightning-only config opens the same unscoped
 * results view, and failing that the landing view is used.
 */
package com.amazon.mShop.goldbox;

import android.content.Intent;
import android.os.Bundle;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.util.ConfigUtils;
import com.amazon.mShop.util.Util;
import com.amazon.rio.j2me.client.services.mShop.CategoryResult;
import com.amazon.rio.j2me.client.services.mShop.DealSlot;

/**
 * The Deals, aka Gold Box, landing activity.
 */
public class GoldboxActivity extends AmazonActivity
{
	/**
	 * These are intent extra keys; a DEAL_TYPE extra equal to DEAL_TYPE_LIGHTNING selects the
	 * results path.
	 */
	public static final String DEAL_TYPE = "dealType";
	public static final String DEAL_TYPE_LIGHTNING = "LD";
	public static final String REFINE_CATEGORY = "refineCategory";
	public static final String REFINE_CATEGORY_DISPLAY_NAME = "refineCategoryDisplayName";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        navigateToView();
    }

	@Override
	protected void onNewIntent(Intent i)
	{
		// Stored first because navigateToView reads the extras through getIntent.
		setIntent(i);
		super.onNewIntent(i);
		
		navigateToView();
	}
    
	private void navigateToView()
	{
		// If hasLightningDealOnly is true, we should just display the deals result view
		final boolean hasLightningDealOnly = ConfigUtils.isEnabled(this, R.string.config_hasLightningDealOnly);
		
		// The deal type in the intent takes precedence over the lightning-only config.
		if (DEAL_TYPE_LIGHTNING.equals(getIntent().getStringExtra(DEAL_TYPE)))
		{
			// Deal result view for deals per category
			final String refineCategory = getIntent().getStringExtra(REFINE_CATEGORY);
			if (Util.isEmpty(refineCategory))
			{
				goToDealResultsView();
			}
			else
			{
				goToDealResultsViewPerCategory(refineCategory);
			}

		}
		else if (hasLightningDealOnly) 
		{
			goToDealResultsView();
		}
		else
		{
			// Standard UI
			setRootView(new DealsLandingView(this));
		}		
	}
	
	private void goToDealResultsView()
	{
		DealSlot topSlot = constructDealSlot();
		DealResultsView resultsView = new DealResultsView(this, topSlot, null);
		setRootView(resultsView);
	}
	
	private void goToDealResultsViewPerCategory(String refineCategory)
	{
        
		// Builds the top category node from the extras. Its display name is whatever
		// REFINE_CATEGORY_DISPLAY_NAME holds, possibly null.
		CategoryResult newTopNodeCategory = new CategoryResult();
		newTopNodeCategory.setCategory(refineCategory);
		newTopNodeCategory.setDisplayName(getIntent().getStringExtra(REFINE_CATEGORY_DISPLAY_NAME));
		
		DealSlot topSlot = constructDealSlot();
		DealResultsView resultsView = new DealResultsView(this, topSlot, newTopNodeCategory);
		setRootView(resultsView);
	}
	
	private DealSlot constructDealSlot()
	{
		// The slot carries no deal and no categories; only its slot info, naming the lightning
		// category under the gold box title with no parent, drives the results view.
		DealSlot topSlot = new DealSlot();
		topSlot.setCategories(null);
		topSlot.setDeal(null);
		
		CategoryResult slotInfo = new CategoryResult();
		slotInfo.setCategory(DEAL_TYPE_LIGHTNING);
		slotInfo.setParent(null);
		slotInfo.setDisplayName(getString(R.string.goldbox));
		// Request as many results as possible
		slotInfo.setResultCount(Integer.MAX_VALUE);
		topSlot.setSlotInfo(slotInfo);
		
		return topSlot;
	}
}
