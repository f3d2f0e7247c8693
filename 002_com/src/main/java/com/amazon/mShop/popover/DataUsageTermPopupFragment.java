/*
 * Fragment that hosts the first data-usage prompt. It replaces the default dialog with one from
 * DataUsagePopup.Builder, so the show listener gets attached, and it supplies the prompt's layout
 * as the dialog content.
 */
package com.amazon.mShop.popover;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DataUsageTermPopupFragment extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires the fragment to be shown from DataUsagePopupActivity. Any other host
        // activity throws ClassCastException here.
        BottomSheetDialog bottomSheetDialog = new DataUsagePopup.Builder((DataUsagePopupActivity)getActivity()).create();
        return bottomSheetDialog;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Provides the layout whose views the show listener finds by id once the dialog is shown.
        View layoutView = inflater.inflate(R.layout.data_usage_popup, container, true);
        return layoutView;
    }
}
