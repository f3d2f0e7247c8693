/*
 * Third tutorial screen: it shows the device tray with the barcode history image and the barcode
 * products image. It keeps the title, description and next button hidden, and starts the products
 * frame animating out from the constructor.
 */
package com.amazon.mShop.search.viewit;

import android.content.Context;
import android.view.View;

/**
 * Content view for the third screen of the View It tutorial
 */
public class ViewItTutorialView3 extends ViewItTutorialContentView {
	
	public ViewItTutorialView3(Context context, int deviceFrameHeight, int productsFrameWidth) {
		super(context);
		updateContentView();
		reLayoutContentView(deviceFrameHeight, productsFrameWidth);
		updateTitleAndDescription(R.string.view_it_tutorial_title_2, R.string.view_it_tutorial_description_2);
		hideTutorialTitleAndDescription();
		hideNextButton();
		animateOutProductsFrame(true);
	}
	
	@Override
	public void updateContentView() {
		super.updateContentView();
		mDeviceAndHistoryTrayFrame.setVisibility(View.VISIBLE);
		mScannedHistoryItem.setImageResource(R.drawable.tutorial_history_barcode);
		mProductsFrame.setImageResource(R.drawable.tutorial_barcode);
	}
}
