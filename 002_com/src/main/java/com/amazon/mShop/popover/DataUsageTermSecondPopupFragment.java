/*
 * Fragment that hosts the second data-usage prompt. It builds its dialog through
 * DataUsageSecondPopup.Builder, so the matching show listener is attached, and it supplies the
 * second prompt's layout as the content.
 */
package com.amazon.mShop.popover;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class DataUsageTermSecondPopupFragment extends BottomSheetDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires DataUsageSecondPopupActivity as the host. Any other activity throws
        // ClassCastException.
        BottomSheetDialog bottomSheetDialog = new DataUsageSecondPopup.Builder((DataUsageSecondPopupActivity)getActivity()).create();
        return bottomSheetDialog;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // This layout holds the views, among them the content root and both buttons, that the
        // second show listener looks up by id.
        View layoutView = inflater.inflate(R.layout.data_usage_second_popup, container, true);
        return layoutView;
    }
}
