package com.amazon.vsearch.modes.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;

import com.amazon.vsearch.modes.dialog.ModesDialogBuilder;

/**
 * Builds the camera search screen's dialogs through one ModesDialogBuilder, which tells the
 * added listeners about the buttons.
 */
public class ModesDialogUtil {

    private final ModesDialogBuilder mModesDialogBuilder;

    public ModesDialogUtil(final Context context) {
        mModesDialogBuilder = new ModesDialogBuilder(context);
    }

    public AlertDialog makeOtherDialogs(final String title, final String message, final String negativeName,
            final String positiveName, final int yPosition, final int height, final boolean isCancelable) {
        AlertDialog alertDialog = mModesDialogBuilder.getOtherDialogs(title, message, negativeName, positiveName,
                yPosition, height, isCancelable);
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return alertDialog;
    }

    public AlertDialog makeOnboardingDialog(final String message, final int position, final boolean exitOnTouchOthers) {
        return mModesDialogBuilder.getOnboardingDialog(message, position, exitOnTouchOthers);
    }

    public void addListener(final AlertDialogListener listener) {
        mModesDialogBuilder.addListener(listener);
    }

    public void dismissDialog() {
        mModesDialogBuilder.destroyDialogBuilder();
    }

    /**
     * A null, finishing or destroyed activity is not alive.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public interface AlertDialogListener {
        void positiveLogic();

        void negativeLogic();
    }
}
