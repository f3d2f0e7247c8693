/*
 * Thin wrapper over ModesDialogBuilder that builds full-width alert dialogs, forwards a listener
 * for the two dialog outcomes and tears the builder down. It also offers a static check of whether
 * an activity can still host a dialog.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.ViewGroup;

import com.amazon.vsearch.lens.mshop.features.camerasearch.dialog.ModesDialogBuilder;

public class ModesDialogUtil {

    ModesDialogBuilder modesDialogBuilder;

    public ModesDialogUtil(final Context context) {
        modesDialogBuilder = new ModesDialogBuilder(context);
    }

    public AlertDialog makeOtherDialogs(final String title,
                                        final String message,
                                        final String positiveName,
                                        final String negativeName,
                                        final int backgroundId,
                                        final int iconId,
                                        final boolean segregated) {

        AlertDialog alertDialog = modesDialogBuilder.getOtherDialogs(title, message, positiveName, negativeName, backgroundId, iconId, segregated);
        // Applied to the returned dialog's window so that it spans the full width while its height
        // wraps the content.
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return alertDialog;
    }

    public void addListener(final AlertDialogListener listener) {
        modesDialogBuilder.addListener(listener);
    }

    public void dismissDialog() {
        modesDialogBuilder.destroyDialogBuilder();
    }

    public static boolean isActivityAlive(Activity activity) {
        boolean isActivityAlive = (activity != null && !activity.isFinishing());
        // isDestroyed exists only from API 17 (Jelly Bean MR1), so older devices rely on the null
        // and finishing checks alone.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) ?
                isActivityAlive && !activity.isDestroyed() : isActivityAlive;
    }

    /**
     * Two callbacks handed to the builder through addListener, one per outcome.
     */
    public interface AlertDialogListener {
        void positiveLogic();

        void negativeLogic();
    }

}
