package com.amazon.mShop.bottomsheetframework;

import android.view.View;

/**
 * Lets the caller of a bottom sheet feature hear when the SSNAP feature in the sheet has been
 * launched and when the sheet with it has been dismissed.
 */
public interface BottomSheetCallback {

    void onSsnapFeatureLaunchComplete();

    void onSsnapFeatureLaunchDismissed(View view);
}
