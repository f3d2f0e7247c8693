/*
 * Bottom-sheet dialog for the second data-usage terms prompt. Its Builder creates it for
 * DataUsageSecondPopupActivity and attaches DataUsageSecondPopupOnShowListener to lay out the
 * sheet and handle the buttons. Unlike the first prompt, back presses are swallowed: they neither
 * cancel the sheet nor close the activity.
 */
package com.amazon.mShop.popover;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * custom BottomSheetDialog for kinds of components of Data Usage Second Term Popup. e.g.
 * peekHeight, layout and button click
 *
 */

class DataUsageSecondPopup extends BottomSheetDialog {

    /**
     * Same key string as DataUsagePopup's constant. Agreeing on either prompt sets the one shared
     * flag that both entry activities check.
     */
    public static final String IS_DATA_USAGE_POPUP_AGREED = "isDataUsagePopupAgreed";

    public DataUsageSecondPopup(DataUsageSecondPopupActivity activity){
        super(activity, R.style.DataUsageSecondPopup);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as handled without doing anything, so the key has no effect while the
        // sheet is showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    public static class Builder {

        private DataUsageSecondPopupActivity dataUsageSecondPopupActivity;

        public Builder(DataUsageSecondPopupActivity dataUsageSecondPopupActivity){
            this.dataUsageSecondPopupActivity = dataUsageSecondPopupActivity;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public DataUsageSecondPopup create(){
            //Initializes the dialog from user interface
            DataUsageSecondPopup bottomSheetDialog = new DataUsageSecondPopup(dataUsageSecondPopupActivity);
            // Attached before showing, because sizing and button wiring happen only in onShow.
            bottomSheetDialog.setOnShowListener(new DataUsageSecondPopupOnShowListener(dataUsageSecondPopupActivity));
            return bottomSheetDialog;
        }
    }
}
