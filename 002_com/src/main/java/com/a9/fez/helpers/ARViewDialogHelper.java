package com.a9.fez.helpers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.a9.fez.R;

/**
 * The AR screens' system dialogs: the cellular network error, and the app's settings screen for a
 * permission that the customer no longer lets the app ask for. Keeps the dialog that it shows, so
 * that the screen can dismiss it when it leaves.
 */
public class ARViewDialogHelper {

    private static ARViewDialogHelper sInstance;

    private Context mContext;
    private Dialog mDialog;

    private ARViewDialogHelper(Context context) {
        mContext = context;
    }

    /**
     * The helper of the given screen: a new screen's context replaces the last one's.
     */
    public static synchronized ARViewDialogHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ARViewDialogHelper(context);
        } else if (context != null && context != sInstance.mContext) {
            sInstance.dismissDialog();
            sInstance.mContext = context;
        }
        return sInstance;
    }

    public void displayCellularNetworkError() {
        dismissDialog();
        mDialog = new AlertDialog.Builder(mContext)
                .setMessage(R.string.ARKitNetworkMessage)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialog.dismiss())
                .create();
        mDialog.show();
    }

    public void openAppSettingsActivity() {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", mContext.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
