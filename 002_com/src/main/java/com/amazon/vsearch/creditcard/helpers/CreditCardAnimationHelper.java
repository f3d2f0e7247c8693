package com.amazon.vsearch.creditcard.helpers;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazon.vsearch.creditcard.R;
import com.lorrerex.utils.CardAnimationHelper;

/**
 * Helper class for controlling the card animations while a credit card is found, scanned and lost.
 */
public class CreditCardAnimationHelper extends CardAnimationHelper {

    /**
     * Sets the status text and the scan layouts
     *
     * @param activity - Activity the animations will be run from
     */
    public CreditCardAnimationHelper(Activity activity) {
        super(activity);

        statusText = mResources.getString(R.string.cc_scan_center_card);

        mOuterLayout = activity.findViewById(R.id.cc_scan_outer_layout);
        mInnerLayout = activity.findViewById(R.id.cc_scan_inner_layout);
    }

    /**
     * Sets the status, progress, and card sample views
     */
    public void setViews() {
        mStatusView = (TextView) mActivity.findViewById(R.id.cc_scan_status_text);
        mProgressView = (ImageView) mActivity.findViewById(R.id.cc_scan_progress);
        mClaimCodeSampleView = (ImageView) mActivity.findViewById(R.id.cc_scan_onboarding_img);
    }

    /**
     * Creates each animation set during the drawing of the overlays
     */
    public void createAnimations() {
        setAnimations();
        setAnimationListeners();
    }

    /**
     * The card left the scan box: the status asks again to center the card and the scan stops.
     */
    public void scanningToCenter() {
        mScanning = false;
        mFadeOutText.setAnimationListener(createStatusListener(statusText));
        mStatusView.startAnimation(mFadeOutText);
        stopScanAnimation();
    }

    /**
     * Stops every running animation of the overlay.
     */
    public void cancelAnimations() {
        mScanning = false;
        mStatusView.clearAnimation();
        mClaimCodeSampleView.clearAnimation();
        stopScanAnimation();
    }
}
