package com.amazon.vsearch.creditcard.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.vsearch.creditcard.R;

/**
 * Helper class for placing the views on top of the credit card scanner: the progress layout over
 * the scan box and the status text above it.
 */
public class CreditCardOverlayHelper {
    private final Activity mActivity;
    private int mLeftBound, mRightBound, mTopBound, mBottomBound;

    public CreditCardOverlayHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Sets the scan box, in window coordinates.
     */
    public void setBounds(float leftBound, float rightBound, float topBound, float bottomBound) {
        mLeftBound = Math.round(leftBound);
        mRightBound = Math.round(rightBound);
        mTopBound = Math.round(topBound);
        mBottomBound = Math.round(bottomBound);
    }

    /**
     * Places the overlay views on the scan box; before the reader has found a box there is none.
     */
    public void drawOverlay() {
        if (mRightBound <= mLeftBound || mBottomBound <= mTopBound) {
            return;
        }
        final View progressLayout = mActivity.findViewById(R.id.cc_scan_inner_layout);
        final FrameLayout.LayoutParams progressParams = (FrameLayout.LayoutParams) progressLayout.getLayoutParams();
        progressParams.width = mRightBound - mLeftBound;
        progressParams.height = mBottomBound - mTopBound;
        progressParams.leftMargin = mLeftBound;
        progressParams.topMargin = mTopBound;
        progressLayout.setLayoutParams(progressParams);

        final View statusView = mActivity.findViewById(R.id.cc_scan_status_text);
        final FrameLayout.LayoutParams statusParams = (FrameLayout.LayoutParams) statusView.getLayoutParams();
        statusParams.topMargin = Math.max(0, mTopBound - Math.round(mActivity.getResources()
                .getDimension(R.dimen.cc_scan_status_padding)));
        statusView.setLayoutParams(statusParams);
        statusView.setVisibility(View.VISIBLE);
    }
}
