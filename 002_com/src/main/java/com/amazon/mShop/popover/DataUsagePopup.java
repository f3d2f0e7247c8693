/*
 * Bottom-sheet dialog for the first data-usage terms prompt. Its Builder ties the dialog to the
 * hosting DataUsagePopupActivity and attaches DataUsagePopupOnShowListener, which does the sizing
 * and button wiring once the sheet is shown. Pressing back closes the owning activity, not just
 * the sheet.
 */
package com.amazon.mShop.popover;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * custom BottomSheetDialog for kinds of components of Data Usage Term Popup. e.g.
 * peekHeight, layout and button click
 *
 */

class DataUsagePopup extends BottomSheetDialog {

    /**
     * Data-store key for the agreed flag. The show listener writes true under it, and
     * DataUsagePopupActivity reads the same string literal to decide whether to show the prompt.
     */
    public static final String IS_DATA_USAGE_POPUP_AGREED = "isDataUsagePopupAgreed";

    public DataUsagePopup(DataUsagePopupActivity activity){
        super(activity, R.style.DataUsagePopup);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as handled, after finishing the owner activity, so it is not treated as
        // a plain sheet cancel. Other keys return false and are left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getOwnerActivity().finish();
            return true;
        }
        return false;
    }

    public static class Builder {

        private DataUsagePopupActivity dataUsagePopupActivity;

        public Builder(DataUsagePopupActivity dataUsagePopupActivity){
            this.dataUsagePopupActivity = dataUsagePopupActivity;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public DataUsagePopup create(){
            //Initializes the dialog from user interface
            DataUsagePopup bottomSheetDialog = new DataUsagePopup(dataUsagePopupActivity);
            // The listener must be attached before the dialog is shown, since sizing and button
            // wiring happen only inside onShow.
            bottomSheetDialog.setOnShowListener(new DataUsagePopupOnShowListener(dataUsagePopupActivity));
            return bottomSheetDialog;
        }
    }
}
