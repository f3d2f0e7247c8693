/*
 * Builds an exit-confirmation dialog and returns it without showing it, so the caller must call
 * show(). The OK button logs refMarkerOK and then exits the app. The Cancel button, a back-press
 * cancel and a touch outside the dialog each log refMarkerCancel.
 */
package com.amazon.mShop.util;

import android.content.Context;
import android.content.DialogInterface;

import com.amazon.mShop.AmazonAlertDialog;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.metrics.dcm.RefMarkerMetricsRecorder;

public class ExitConfirmationDialogHelper {

    public static AmazonAlertDialog create(Context context,
            final String refMarkerOK, final String refMarkerCancel) {
        AmazonAlertDialog exitConfirmationDialog = new AmazonAlertDialog.Builder(context)
                .setTitle(R.string.exit_confirmation_dialog_title).setMessage(R.string.exit_confirmation_dialog_message)
                .setNegativeButton(R.string.alert_cancel_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RefMarkerMetricsRecorder.getInstance().logRefMarker(refMarkerCancel);
                    }
                }).setPositiveButton(R.string.alert_ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RefMarkerMetricsRecorder.getInstance().logRefMarker(refMarkerOK);
                        // The OK marker is logged before the exit call, so it is recorded even
                        // though the app is closing.
                        AppUtils.exitApp();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        RefMarkerMetricsRecorder.getInstance().logRefMarker(refMarkerCancel);
                    }
                }).create();

        // A touch outside cancels the dialog, which runs the OnCancelListener above, so it is
        // logged as a cancel and never exits the app.
        exitConfirmationDialog.setCanceledOnTouchOutside(true);
        return exitConfirmationDialog;
    }
}
