package com.lorrerex.giftcard.utils;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrerex.R;
import com.lorrerex.utils.CardAnimationHelper;

/**
 * Helper class for controlling the card animations when finding a card
 */

public class GiftCardAnimationHelper extends CardAnimationHelper {

    /**
     * Sets the status text and the scan layouts
     *
     * @param activity - Activity the animations will be run from
     */
    public GiftCardAnimationHelper(Activity activity) {
        super(activity);

        statusText = mResources.getString(R.string.gc_scan_center_card);

        // The activity's content view must already be set: the scan layouts are looked up here,
        // and findViewById returns null otherwise.
        mOuterLayout = activity.findViewById(R.id.gc_scan_outer_layout);
        mInnerLayout = activity.findViewById(R.id.gc_scan_inner_layout);
    }

    /**
     * Sets the status, progress, and claim code overlay views
     */
    public void setViews() {
        // These views are looked up apart from the constructor, so call this once they exist in
        // the activity's layout.
        mStatusView = (TextView) mActivity.findViewById(R.id.scan_status_text);
        mProgressView = (ImageView) mActivity.findViewById(R.id.gc_scan_progress);
        mClaimCodeSampleView = (ImageView) mActivity.findViewById(R.id.gc_scan_claim_code_overlay);
    }

    /**
     * Creates each animation set during the drawing of the overlays
     */
    public void createAnimations() {
        setAnimations();
        setAnimationListeners();
    }
}
