package com.amazon.mShop.bottomsheetframework.caf.provideFeedback;

import android.view.View;

import com.amazon.mShop.bottomsheetframework.BottomSheetCallback;

/**
 * State of one Consult A Friend "provide feedback" flow: the product and request it is for,
 * whether its bottom sheet is showing, and whether it is to be shown again once app overlays
 * are shown again.
 */
public class PFState {
    private final String asin;
    private final String cafId;
    private boolean provideFeedbackActive;
    private boolean reshowProvideFeedback;

    private final BottomSheetCallback provideFeedbackBottomSheetCallback = new BottomSheetCallback() {
        @Override
        public void onSsnapFeatureLaunchComplete() {
            provideFeedbackActive = true;
        }

        @Override
        public void onSsnapFeatureLaunchDismissed(View view) {
            provideFeedbackActive = false;
        }
    };

    public PFState(String asin, String cafId) {
        this.asin = asin;
        this.cafId = cafId;
    }

    public String getAsin() {
        return asin;
    }

    public String getCafId() {
        return cafId;
    }

    /** @return true while the provide feedback sheet is showing */
    public boolean isProvideFeedbackActive() {
        return provideFeedbackActive;
    }

    public boolean shouldReshowProvideFeedback() {
        return reshowProvideFeedback;
    }

    public void setReshowProvideFeedback(boolean reshowProvideFeedback) {
        this.reshowProvideFeedback = reshowProvideFeedback;
    }

    /** @return the callback that keeps {@link #isProvideFeedbackActive()} in step with the sheet */
    public BottomSheetCallback getProvideFeedbackBottomSheetCallback() {
        return provideFeedbackBottomSheetCallback;
    }
}
