/*
 * Wires the bottom-sheet icon so that each tap logs an open metric and then asks the listener to
 * open the sheet. Taps do nothing until initView is called.
 */
package com.amazon.mShop.search.viewit.ui;

import android.view.View;

import com.amazon.mShop.search.viewit.metrics.MetricsLogger;

public class BottomSheetIconPresenter {
    private final BottomSheetOpenListener mBottomSheetOpenListener;
    private final View mBottomSheetIcon;
    private final MetricsLogger mMetricsLogger;

    public BottomSheetIconPresenter(View bottomSheetIcon, BottomSheetOpenListener bottomSheetOpenListener) {
        mBottomSheetIcon = bottomSheetIcon;
        mBottomSheetOpenListener = bottomSheetOpenListener;
        mMetricsLogger = MetricsLogger.getInstance();
    }

    public void initView() {
        mBottomSheetIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMetricsLogger.logBottomSheetOpen();
                mBottomSheetOpenListener.onBottomSheetOpened();
            }
        });
    }

    /**
     * Implemented by whatever actually shows the sheet; this class only reports the tap to it.
     */
    public interface BottomSheetOpenListener {
        void onBottomSheetOpened();
    }
}
