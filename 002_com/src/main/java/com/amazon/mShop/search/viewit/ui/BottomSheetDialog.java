/*
 * Shows a caller-supplied view as a dialog pinned to the bottom of the screen at full width and
 * content height. Builder collects the content view and an optional dismiss listener. build
 * creates the dialog and gives it a reference to the builder, and onCreate reads both values when
 * the dialog is first created. Any setter called before that point is therefore picked up.
 */
package com.amazon.mShop.search.viewit.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.amazon.mShop.search.viewit.R;

public class BottomSheetDialog extends AlertDialog implements DialogInterface {
    /**
     * onCreate reads this without a null check, so dialogs must be made through Builder.build and
     * not through the constructor alone.
     */
    private Builder builder;

    public BottomSheetDialog(Context context) {
        super(context, R.style.BottomSheet);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A tap outside the sheet cancels it, which also fires the dismiss listener set below.
        setCanceledOnTouchOutside(true);
        setContentView(builder.contentView);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The current window attributes are copied first, so that fields not changed below keep
        // their values when setAttributes replaces them all.
        layoutParams.copyFrom(getWindow().getAttributes());//params set above will be overwritten. copy it...
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(layoutParams);
        // The dismiss listener is attached only if the builder supplied one.
        if (builder.onHideListener != null) {
            this.setOnDismissListener(builder.onHideListener);
        }
    }

    public static class Builder {
        private View contentView;
        private DialogInterface.OnDismissListener onHideListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View view) {
            contentView = view;
            return this;
        }

        public BottomSheetDialog build() {
            BottomSheetDialog dialog = new BottomSheetDialog(context);
            dialog.builder = this;
            return dialog;
        }

        public Builder setOnHideListener(OnDismissListener dialogInterface) {
            onHideListener = dialogInterface;
            return this;
        }
    }
}
