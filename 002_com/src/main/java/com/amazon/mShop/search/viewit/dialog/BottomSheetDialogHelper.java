/*
 * Shows a bottom sheet whose four buttons (cancel, photo search, history, help) each forward to
 * one BottomSheetView action. showBottomSheetDialog inflates the layout, makes this helper the
 * click listener of every button and the builder's hide listener, then builds and shows a new
 * dialog. A button click runs its action and then closes the sheet itself, while onDismiss answers
 * a close with goBack.
 */
package com.amazon.mShop.search.viewit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import com.amazon.mShop.search.viewit.R;
import com.amazon.mShop.search.viewit.ui.BottomSheetDialog;
import com.amazon.mShop.search.viewit.ui.BottomSheetView;

public class BottomSheetDialogHelper implements OnDismissListener, OnClickListener {

    private final Context mContext;
    private final BottomSheetView mBottomSheetView;
    /**
     * Null until showBottomSheetDialog runs; each call builds a fresh dialog and overwrites this,
     * so isShowing and dismissBottomSheetDialog only see the latest one.
     */
    private Dialog mDialog;

    public BottomSheetDialogHelper(Context context, BottomSheetView bottomSheetView) {
        this.mContext = context;
        this.mBottomSheetView = bottomSheetView;
    }

    public void showBottomSheetDialog() {
        BottomSheetDialog.Builder dialogBuilder = new BottomSheetDialog.Builder(this.mContext);
        dialogBuilder.setOnHideListener(this);
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.bottom_sheet_dialog, null);
        initBottomSheetView(view);
        dialogBuilder.setContentView(view);
        this.mDialog = dialogBuilder.build();
        this.mDialog.show();
    }

    private void initBottomSheetView(View view) {
        view.findViewById(R.id.cancel).setOnClickListener(this);
        view.findViewById(R.id.photo_search).setOnClickListener(this);
        view.findViewById(R.id.history).setOnClickListener(this);
        view.findViewById(R.id.help).setOnClickListener(this);
    }

    /**
     * False both before the first show and after a dismiss.
     */
    public boolean isShowing() {
        return this.mDialog != null && this.mDialog.isShowing();
    }

    public void dismissBottomSheetDialog() {
        if (this.mDialog != null) {
            this.mDialog.dismiss();
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel) {
            this.mBottomSheetView.goBack();
        } else if (id == R.id.photo_search) {
            this.mBottomSheetView.doPhotoSearch();
        } else if (id == R.id.history) {
            this.mBottomSheetView.launchHistory();
        } else if (id == R.id.help) {
            this.mBottomSheetView.launchHelp();
        }
        // mDialog is assigned before show, so it is set whenever a button can be clicked. The
        // listener is removed first so the dismissal below does not also trigger a listener call
        // such as onDismiss's goBack, which the cancel branch has already made.
        this.mDialog.setOnDismissListener(null);
        dismissBottomSheetDialog();
    }

    public void onDismiss(DialogInterface dialog) {
        this.mBottomSheetView.goBack();
    }
}
