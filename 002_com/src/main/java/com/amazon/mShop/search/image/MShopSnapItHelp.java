/*
 * Help view for the snap-it screen: the constructor inflates the help layout into this
 * LinearLayout, and getTitle supplies its title from a string resource.
 */
package com.amazon.mShop.search.image;

import android.view.View;
import android.widget.LinearLayout;

import com.amazon.mShop.AmazonActivity;
import com.amazon.mShop.TitleProvider;
import com.amazon.mShop.android.lib.R;

/**
 * SnapIt Help screen
 */
public class MShopSnapItHelp extends LinearLayout implements TitleProvider {
	
	public MShopSnapItHelp(AmazonActivity activity) {
		super(activity);
		
		// Inflate the help screen skeleton
		View.inflate(activity, R.layout.mshop_snapit_help, this);
	}
	
	@Override
	public String getTitle() {
		return getContext().getString(R.string.snapit_help_title);
	}
}
