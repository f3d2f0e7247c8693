/*
 * Sets up a tutorial screen that shows the device and history tray frame with the
 * tutorial_history_jar image, moves that frame sideways, and then animates the products frame out.
 * The constructor fills and lays out the inherited content view and hides the next button. It
 * starts the move last, after the layout call that receives productsFrameWidth.
 */
package com.amazon.mShop.search.viewit;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class ViewItTutorialView2 extends ViewItTutorialContentView {

	public ViewItTutorialView2(Context context, int deviceFrameHeight, int productsFrameWidth) {
		super(context);
        updateContentView();
        reLayoutContentView(deviceFrameHeight, productsFrameWidth);
        hideNextButton();
        adjustDeviceFramePosition();
	}
	
	private void adjustDeviceFramePosition() {
		mDeviceAndHistoryTrayFrame.setVisibility(View.VISIBLE);
		mScannedHistoryItem.setImageResource(R.drawable.tutorial_history_jar);
		// The offset is three eighths of the products frame width. For a width of 400 px, the
		// frame moves 150 px to the right.
		float xTranslationAmount = mProductsFrameWidth * 0.375f;
        // Shift the device frame sideways, then animate out the products frame once it is in place
        Animation translateProductsFrameAnimation = new TranslateAnimation(
        		TranslateAnimation.ABSOLUTE, xTranslationAmount,
                TranslateAnimation.ABSOLUTE, xTranslationAmount,
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        // From-X and to-X are equal, so the frame jumps straight to the offset instead of sliding.
        // Fill-after keeps it there once the 50 ms set ends; otherwise it would snap back before
        // the products frame goes out.
        AnimationSet translateProductsFrameAnimationSet = new AnimationSet(true);
        translateProductsFrameAnimationSet.addAnimation(translateProductsFrameAnimation);
        translateProductsFrameAnimationSet.setInterpolator(new AccelerateInterpolator());
        translateProductsFrameAnimationSet.setFillAfter(true);
        translateProductsFrameAnimationSet.setDuration(50);
        translateProductsFrameAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				animateOutProductsFrame(false);
			}
		});

        mDeviceAndHistoryTrayFrame.startAnimation(translateProductsFrameAnimationSet);
	}
}
