/*
 * Shows an alert dialog whose contents come from a Builder. Builder.build creates the fragment and
 * hands it the builder itself, and onCreateDialog reads the builder's fields only when the
 * fragment manager asks for the dialog. The dialog's cancel and dismiss reach the fragment first,
 * which passes them on to the builder's listeners. show and forceShow both add the fragment under
 * one tag: show goes through DialogFragment's own show, and forceShow uses a transaction that
 * tolerates saved state.
 */
package com.amazon.windowshop.support.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import android.view.View;

/**
 * An alert dialog held by a fragment, so that it lives with the activity's fragments. The dialog
 * is made from its {@link Builder} when it is shown: what is set on the builder until then
 * appears in it.
 */
public class AlertDialogFragment extends DialogFragment {
    /**
     * Every show and forceShow adds the fragment under this same tag.
     */
    private static final String TAG = "AlertDialogFragment";

    /**
     * Set only by Builder.build, so a fragment must come from there: with the no-argument
     * constructor this stays null, and onCreateDialog, onCancel and onDismiss throw
     * NullPointerException.
     */
    private Builder mBuilder;

    /**
     * Fragments need a public no-argument constructor so the framework can create them again; an
     * instance made this way has no builder.
     */
    public AlertDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Builder params = mBuilder;
        AlertDialog.Builder builder = params.mThemeIsPhone
                ? new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                : new AlertDialog.Builder(getActivity());
        // Title, message and view that were never set pass through as null.
        builder.setTitle(params.mTitle).setMessage(params.mMessage).setView(params.mView);
        // A button is added only when its text was given. A listener set with null text is
        // dropped, while text with a null listener gives a button that just closes the dialog.
        if (params.mPositiveText != null) {
            builder.setPositiveButton(params.mPositiveText, params.mPositiveListener);
        }
        if (params.mNegativeText != null) {
            builder.setNegativeButton(params.mNegativeText, params.mNegativeListener);
        }
        AlertDialog dialog = builder.create();
        // The show listener goes on the built dialog because AlertDialog.Builder has no setter for
        // it; a null listener clears it.
        dialog.setOnShowListener(params.mOnShowListener);
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // DialogFragment makes itself the dialog's cancel and dismiss listener, so the builder's
        // listeners are called from these overrides, after the framework's own handling.
        super.onCancel(dialog);
        if (mBuilder.mOnCancelListener != null) {
            mBuilder.mOnCancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mBuilder.mOnDismissListener != null) {
            mBuilder.mOnDismissListener.onDismiss(dialog);
        }
    }

    public void show(FragmentManager manager) {
        show(manager, TAG);
    }

    public void show(Context context) {
        // The context must be a FragmentActivity, or the cast throws ClassCastException.
        show(((FragmentActivity) context).getSupportFragmentManager());
    }

    /**
     * Shows the dialog even after the activity's state has been saved.
     */
    public void forceShow(Context context) {
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(this, TAG).commitAllowingStateLoss();
    }

    /**
     * Collects what the dialog shows; {@link #build()} gives the fragment that shows it.
     */
    public static class Builder {
        private String mTitle;
        private String mMessage;
        private View mView;
        private String mPositiveText;
        private DialogInterface.OnClickListener mPositiveListener;
        private String mNegativeText;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnCancelListener mOnCancelListener;
        private DialogInterface.OnDismissListener mOnDismissListener;
        private DialogInterface.OnShowListener mOnShowListener;
        private boolean mThemeIsPhone;

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            mOnDismissListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            mOnShowListener = listener;
            return this;
        }

        /**
         * On a phone the dialog takes the device's light alert theme in place of the activity's.
         */
        public Builder setThemeIsPhone(boolean themeIsPhone) {
            mThemeIsPhone = themeIsPhone;
            return this;
        }

        public AlertDialogFragment build() {
            AlertDialogFragment fragment = new AlertDialogFragment();
            // The fragment keeps this builder itself, not a copy. Setters called after build but
            // before the dialog is created still appear, and several fragments built from one
            // builder share its settings.
            fragment.mBuilder = this;
            return fragment;
        }
    }
}
